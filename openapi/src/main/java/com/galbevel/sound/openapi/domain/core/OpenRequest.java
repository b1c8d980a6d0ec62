/*
 * Generic request envelope holding the caller's payload in requestData and optional paging in
 * page.
 */
package com.galbevel.sound.openapi.domain.core;

import com.galbevel.sound.broadcastcommon.core.page.PageDomain;

import java.io.Serializable;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class OpenRequest<T> implements Serializable {

    private static final long serialVersionUID = 5798646524897832138L;

    @NotNull(message = "缺少请求体")
    @Valid
    private T requestData;

    private PageDomain page;

    public T getRequestData() {
        return requestData;
    }

    public void setRequestData(T requestData) {
        this.requestData = requestData;
    }

    public PageDomain getPage() {
        return page;
    }

    /**
     * Returns this so calls can be chained, unlike setRequestData.
     */
    public OpenRequest<T> setPage(PageDomain page) {
        this.page = page;
        return this;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
