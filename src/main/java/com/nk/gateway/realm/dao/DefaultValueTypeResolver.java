/*
 * Maps each of five model classes to its own copy routine and to a fresh empty instance, so the
 * generic DAO can fill a new object from a record it has queried. Both methods compare the class
 * exactly with equals, so a subclass is not matched and ends in the exception.
 */
package com.nk.gateway.realm.dao;

import com.nk.gateway.realm.model.Gateway;
import com.nk.gateway.realm.model.MasterDataRecord;
import com.nk.gateway.realm.model.OarlockRecord;
import com.nk.gateway.realm.model.StreamMaster;
import com.nk.gateway.realm.model.TotalStream;

public class DefaultValueTypeResolver implements ValueTypeResolver {

    @Override
    public void resolve(Class<?> type, Object model, Object defaultModel) {
        if (type.equals(Gateway.class)) {
            Gateway.copyValues((Gateway) model, (Gateway) defaultModel);
        } else if (type.equals(StreamMaster.class)) {
            StreamMaster.copyValues((StreamMaster) model, (StreamMaster) defaultModel);
        } else if (type.equals(TotalStream.class)) {
            TotalStream.copyValues((TotalStream) model, (TotalStream) defaultModel);
        } else if (type.equals(MasterDataRecord.class)) {
            MasterDataRecord.copyValues((MasterDataRecord) model, (MasterDataRecord) defaultModel);
        } else if (type.equals(OarlockRecord.class)) {
            OarlockRecord.copyValues((OarlockRecord) model, (OarlockRecord) defaultModel);
        } else {
            throw new UnsupportedOperationException("Type can not be resolved");
        }
    }

    @Override
    public Object getDefaultInstance(Class<?> type) {
        if (type.equals(Gateway.class)) {
            return new Gateway();
        } else if (type.equals(StreamMaster.class)) {
            return new StreamMaster();
        } else if (type.equals(TotalStream.class)) {
            return new TotalStream();
        } else if (type.equals(MasterDataRecord.class)) {
            return new MasterDataRecord();
        } else if (type.equals(OarlockRecord.class)) {
            return new OarlockRecord();
        } else {
            throw new UnsupportedOperationException("Type can not be resolved");
        }
    }
}
