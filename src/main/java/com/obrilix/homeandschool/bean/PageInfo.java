package com.obrilix.homeandschool.bean;

import java.util.List;

/**
 * One page of a school-server list (ST_PLAN's clubPlanList).
 */
public class PageInfo<T> {
    private List<T> list;
    private boolean hasNextPage;

    public List<T> getList() {
        return list;
    }

    /**
     * Defaults to false, so a reply that leaves it out ends paging.
     */
    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
