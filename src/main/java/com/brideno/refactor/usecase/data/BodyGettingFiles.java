/*
 * Holds an id and a data source, fixed at construction, that a file-listing request reads through
 * its getters.
 */
package com.brideno.refactor.usecase.data;

public class BodyGettingFiles {

    private String id;
    private String datasource;

    public BodyGettingFiles(String id, String datasource) {
        this.id = id;
        this.datasource  = datasource;
    }

    public String getId() {
        return id;
    }

    public String getDatasource() {
        return datasource;
    }
}
