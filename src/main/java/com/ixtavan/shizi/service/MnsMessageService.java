/*
 * Declares one call that inserts unsolved messages, taking no arguments, and one that returns
 * their count as an int.
 */
package com.ixtavan.shizi.service;

public interface MnsMessageService {

    void insertUnsolvedMessage();

    int unsolvedMessageCount();
}
