/*
 * Wraps a speech dictation dialog: the constructor builds the dialog, startVoice clears earlier
 * text, reapplies the dictation parameters and shows it, and the dialog's callbacks pass each JSON
 * fragment to printResult. Fragments are collected in an insertion-ordered map keyed by their sn
 * field and joined into one string. That string reaches the caller's VoiceListener only when the
 * final fragment arrives. Errors and failed initialisation are shown as toasts and are not
 * reported to the listener.
 */
package com.calnolia.app.utils;

import com.calnolia.base.utils.ToastUtil;
import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceUtil {

    private RecognizerDialog mIatDialog;
    //用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private String mEngineType = "cloud";
    private Context mContext;
    private VoiceListener voiceListener;

    public interface VoiceListener{
        void onResult(String result);
    }

    public VoiceUtil(Context context, VoiceListener voiceListener){
        this.mContext = context;
        this.voiceListener = voiceListener;
        initVoice();
    }

    private void initVoice(){
        mIatDialog = new RecognizerDialog(mContext, mInitListener);
    }

    public void startVoice(){
        // Cleared first so text from an earlier session is not joined into the next result.
        mIatResults.clear();
        //设置参数
        setVoiceParam();
        mIatDialog.setListener(mRecoListener);
        mIatDialog.show();
        ToastUtil.showShort(mContext, "请开始说话");
    }
    private void setVoiceParam(){
        //1.创建听写对话框
        if (mIatDialog == null){
            mIatDialog = new RecognizerDialog(mContext,mInitListener);
        }
        //2.设置听写参数
        //2.1清空参数
        mIatDialog.setParameter("params",null);
        //2.2设置听写引擎
        mIatDialog.setParameter("engine_type",mEngineType);
        //2.3设置返回结果格式
        mIatDialog.setParameter("result_type","json");
        mIatDialog.setParameter("domain","iat");
        mIatDialog.setParameter("language","zh_cn");
        mIatDialog.setParameter("accent","mandarin ");
        mIatDialog.setParameter("vad_bos","4000 ");
        mIatDialog.setParameter("vad_eos","1000 ");
        mIatDialog.setParameter("speech_timeout","10000 ");
        mIatDialog.setParameter("asr_ptt","0 ");
    }

    private void printResult(RecognizerResult results, boolean isLast){
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        //读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the string is not valid JSON, sn stays null and the text is stored under the null
        // key.
        mIatResults.put(sn,text);

        // Rebuilt from every stored fragment on each call, e.g. sn "1" holding "ab" and sn "2"
        // holding "cd" give "abcd".
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()){
            resultBuffer.append(mIatResults.get(key));
        }
        // Only the last fragment triggers the callback, so the listener gets the full text once
        // per session.
        if (isLast){
            voiceListener.onResult(resultBuffer.toString());
        }
    }

    /**
     * 听写监听器
     */
    private RecognizerDialogListener mRecoListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results,isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            ToastUtil.showShort(mContext, speechError.getPlainDescription(true));
        }
    };

    /**
     * 初始化监听器
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any non-zero code is treated as a failure and shown with the code; success shows
            // nothing.
            if (code != 0){
                ToastUtil.showShort(mContext,"初始化失败，错误码：" + code);
            }
        }
    };

    public void destory(){
        if (null != SpeechRecognizer.getRecognizer()){
            SpeechRecognizer.getRecognizer().destroy();
        }
    }

}
