/*
 * Gson target for a paged background listing: the pages, cur_page, status and data keys in the
 * JSON map onto the fields below. Any key missing from the response leaves its field null,
 * including the counts, which are boxed Integers rather than ints. @Expose only matters when the
 * Gson instance excludes fields that lack it.
 */
package com.ut.blendmyphotoeditor.model.background;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BackgroungMainPojo {

    @SerializedName("pages")
    @Expose
    private Integer pages;
    @SerializedName("cur_page")
    @Expose
    private Integer curPage;
    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * A response without a data key leaves this null rather than an empty list, so callers must
     * check before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<BackgroundData> data = null;

    public Integer getCurPage() {
        return curPage;
    }

    public List<BackgroundData> getData() {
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

    public void setData(List<BackgroundData> data) {
        this.data = data;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
