/*
 * Holds the advert and subject lists side by side. Each setter keeps the list reference it is
 * given, so later changes to that list show through this bean.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Home page lists: adverts and subjects, filled by HomeBeanCallback.
 */
public class HomeBean {

    private List<AdverBean> adverBeenList;
    private List<SubjectBean> subjectBeanList;

    public List<AdverBean> getAdverBeenList() {
        return adverBeenList;
    }

    public void setAdverBeenList(List<AdverBean> adverBeenList) {
        this.adverBeenList = adverBeenList;
    }

    public void setSubjectBeanList(List<SubjectBean> subjectBeanList) {
        this.subjectBeanList = subjectBeanList;
    }
}
