// Stand-in (stubs/) for the HR platform's entity service: queries and loads of one entity in the row store.
// Whole rows come back whatever the field list, and dotted paths read through references.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private final String entity;

    public HRBaseServiceHelper(String entity) {
        this.entity = entity;
    }

    private List<DynamicObject> rows(QFilter[] filters, String orderBy) {
        return Store.query(entity, filters == null ? Collections.emptyList() : Arrays.asList(filters), orderBy);
    }

    /** A new row of the entity, not yet stored. */
    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entity);
    }

    public DynamicObject[] query(QFilter[] filters, String orderBy) {
        return rows(filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(filters, null);
    }

    public DynamicObject queryOne(Object pkId) {
        DynamicObject row = Store.get(entity, pkId);
        return row == null ? null : row.copy();
    }

    public DynamicObject queryOne(String fields, Object pkId) {
        return queryOne(pkId);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        return rows(filters, null).stream().findFirst().orElse(null);
    }

    /**
     * The queryOriginal methods return the same rows as query here, whereas the platform's
     * original-query methods return flat query rows rather than loaded entity objects.
     */
    public DynamicObject queryOriginalOne(String fields, QFilter filter) {
        return queryOne(fields, new QFilter[] {filter});
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return query(filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        return new DynamicObjectCollection(rows(filters, null));
    }

    public DynamicObject[] load(String fields, QFilter[] filters) {
        return query(filters, null);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne(null, new QFilter[] {filter});
    }
}
