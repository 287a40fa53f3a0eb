package com.ut.blendmyphotoeditor.model.category;

import f5.a_2;
import f5.c_2;

import java.util.List;

/**
 * Holder for a paged list of CatData. The boxed Integers stay null when unset, so a missing value
 * differs from 0. data is null, not empty, until set.
 */
public class CatMainPojo {


    @c_2("pages")
    @a_2
    private Integer pages;
    @c_2("cur_page")
    @a_2
    private Integer curPage;
    @c_2("status")
    @a_2
    private Integer status;
    @c_2("data")
    @a_2
    private List<CatData> data = null;

    public Integer getCurPage() {
        return curPage;
    }

    public List<CatData> getData() {
        return data;
    }

    public Integer getPages() {
        return pages;
    }

    public Integer getStatus() {
        return status;
    }

    public void setCurPage(Integer curPage) {
        this.curPage = curPage;
    }

    public void setData(List<CatData> data) {
        this.data = data;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
