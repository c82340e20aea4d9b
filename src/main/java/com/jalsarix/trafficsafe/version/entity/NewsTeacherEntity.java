/*
 * Response holder carrying a list of GeneralIndexEntity's expert items, exposed through getData()
 * with no setter.
 */
package com.jalsarix.trafficsafe.version.entity;

import com.jalsarix.trafficsafe.entity.BaseEntity;
import java.util.List;

public class NewsTeacherEntity extends BaseEntity {
    private List<GeneralIndexEntity.DataBeanX.ExpertBean> data;

    public List<GeneralIndexEntity.DataBeanX.ExpertBean> getData() {
        return data;
    }
}
