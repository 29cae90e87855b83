/*
 * Opens the favourites screen. When the intent's flag is "2", it sends the MOAFavMoedl from the
 * "fileinfo" extra, with the user guid, to the server's Collection_Add_V6 method and closes with
 * RESULT_OK on a successful reply. With any other flag, or none, only the title is set.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * Favourites. With flag "2" it adds "fileinfo" to them on the server and returns RESULT_OK.
 */
public class MOACollectionActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("收藏");
        if ("2".equals(getIntent().getStringExtra("flag"))) {
            // With flag "2" the "fileinfo" extra must hold a MOAFavMoedl, since its fields are
            // read without a null check.
            final MOAFavMoedl fav = (MOAFavMoedl) getIntent().getSerializableExtra("fileinfo");
            showLoading();
            new BaseTask(0, this) {
                @Override
                public Object execute() {
                    JsonObject params = new JsonObject();
                    params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
                    params.addProperty("FavName", fav.FavName);
                    params.addProperty("FavType", fav.FavType);
                    params.addProperty("RelationGuid", fav.RelationGuid);
                    return MOACommonAction.request(params, "Collection_Add_V6", MOABaseInfo.GetGXHURL());
                }
            }.start();
        }
    }

    @Override
    public void refresh(int taskId, Object obj) {
        hideLoading();
        finishOnSuccess(obj);
    }
}
