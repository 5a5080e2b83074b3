/*
 * Request body with one field, which Gson writes as {"query": ...}.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class QueryBodyRequest {

    @SerializedName("query")
    private String mQuery;

    public String getQuery() {
        return mQuery;
    }

    public void setQuery(String query) {
        mQuery = query;
    }

}
