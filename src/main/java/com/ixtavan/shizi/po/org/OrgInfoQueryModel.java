/*
 * Subclass of OrgInfo with no members of its own, so it carries only OrgInfo's state.
 */
package com.ixtavan.shizi.po.org;

public class OrgInfoQueryModel extends OrgInfo{

}
