// Stand-in for the host's statistics event.
package com.huawei.videocloud.framework.component.stat.events;

public class PackagePurchaseEvent extends PackageUnsubscribeEvent {
    private String tableName;
    private String source;
    private String movieName;
    private String movieType;

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }
}
