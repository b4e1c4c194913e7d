package com.nk.gateway.realm;

import com.nk.gateway.realm.model.Gateway;
import com.nk.gateway.realm.model.MasterDataRecord;
import com.nk.gateway.realm.model.OarlockRecord;
import com.nk.gateway.realm.model.StreamMaster;
import com.nk.gateway.realm.model.Team;
import com.nk.gateway.realm.model.TotalStream;
import com.nk.gateway.realm.model.User;

import io.realm.annotations.RealmModule;

/**
 * The schema of the BLE data Realm: the model classes it stores.
 */
@RealmModule(classes = {
        User.class,
        TotalStream.class,
        Team.class,
        StreamMaster.class,
        OarlockRecord.class,
        MasterDataRecord.class,
        Gateway.class
})
public class BleDataModule {

}
