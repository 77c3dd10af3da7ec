package com.calnolia.ocsread.presenter;

import com.google.gson.Gson;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.CharmapInfo;
import com.calnolia.base.bean.entity.PronunciationsBean;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The OCS listen screen's server work: the pronunciation table the TTS uses for special characters
 * (act=getpronunciations), stored as PronunciationsBean rows with its version in "charmap_vision".
 */
public class OCSVoiceBookPresenter {

    /**
     * Fetches the pronunciation table newer than vision and replaces the stored one when the
     * server sends entries.
     */
    public void getCharmap(String vision) {
        ApiClient.getInstance().getApiManagerServices().getCharmap(
                SupportModelUtils.getMapParamert(), "getpronunciations", vision)
                .subscribeOn(Schedulers.io())
                .subscribe(responseBody -> {
                    try {
                        CharmapInfo charmapInfo = new Gson().fromJson(responseBody.string(), CharmapInfo.class);
                        List<PronunciationsBean> pronunciations = charmapInfo == null ? null : charmapInfo.getPronunciations();
                        if (pronunciations == null || pronunciations.isEmpty()) {
                            return;
                        }
                        CommonAppContext.getDaoSession().deleteAll(PronunciationsBean.class);
                        for (PronunciationsBean bean : pronunciations) {
                            CommonAppContext.getDaoSession().insert(bean);
                        }
                        MMKVUtils.put("charmap_vision", charmapInfo.getVersion());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);
    }
}
