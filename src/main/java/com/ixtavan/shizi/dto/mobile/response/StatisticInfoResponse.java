/*
 * Holds four int counters, each explicitly starting at zero, with plain accessors and no
 * validation, so negative values are stored as given.
 */
package com.ixtavan.shizi.dto.mobile.response;

public class StatisticInfoResponse {

    /**
     * The explicit zero repeats the int default; a freshly built response reports zero for every
     * counter until a setter runs.
     */
    private int news = 0;
    private int newRegister = 0;
    private int doing = 0;
    private int abandon = 0;

    public int getNews() {
        return news;
    }

    public void setNews(int news) {
        this.news = news;
    }

    public int getNewRegister() {
        return newRegister;
    }

    public void setNewRegister(int newRegister) {
        this.newRegister = newRegister;
    }

    public int getDoing() {
        return doing;
    }

    public void setDoing(int doing) {
        this.doing = doing;
    }

    public int getAbandon() {
        return abandon;
    }

    public void setAbandon(int abandon) {
        this.abandon = abandon;
    }
}
