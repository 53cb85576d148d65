/*
 * Builds a test row for the Baidu payment path: a label, an input for a billing point id and a pay
 * button, with a text view beside them for results. initView must run first, since it creates the
 * views, registers the callback listener and wires the button. A click checks the typed id against
 * the pay info object in the global config and, if checkId accepts it, dispatches the pay request
 * event. The callback event's String payload is then written into the result view. removeView
 * drops the listener and empties both containers.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public class MCULBaidu extends MCULBase {
    private static final String TAG = "MCULBaidu";
    private LinearLayout baiduPayLayout;
    private LinearLayout linearLayout;
    private TextView textModuleName;
    private TextView textCallback;
    private TextView textAction;
    /**
     * Latest text of the id field, null until the user first types, kept current by the watcher
     * below.
     */
    private String editPayInfo;
    private final String textPay = "百度支付:";
    private Activity mainActivity;

    @Override
    public View getGroupLayout() {
        return baiduPayLayout;
    }

    @Override
    public void initView() {
        // Only the first call takes the manager's activity; later calls keep the one already
        // stored.
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        //添加回调监听
        addBackListener();
        //1.中间容器
        baiduPayLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        //2右边的回调监听文本
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);
        //2.左边的：名称，编辑，按钮布局
        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        //3.名称
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textPay);
        //4.编辑框
        EditText payIdEdit = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入计费点");
        payIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cleared before every edit and set again in onTextChanged, so after each edit it
                // holds the field's full current text, or an empty string once the field is
                // emptied.
                editPayInfo = "";
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editPayInfo = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //5.按钮
        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击支付");
        //6.把3,4,5加到2中
        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(payIdEdit);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(textAction);
        //7.把1,2加到中间容器中
        baiduPayLayout.addView(textCallback);
        baiduPayLayout.addView(linearLayout);
        //让按钮拥有监听功能
        onClick();
    }

    /**
     * 添加回调监听
     */
    private void addBackListener() {
        //支付回调
        ULEventDispatcher.getInstance().addEventListener("eventOpenBaiduPayCallback", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                // The event is marked stopped before the UI update is posted. Views may only be
                // touched on the UI thread, and the payload is cast to String there, so any other
                // payload type throws at that point.
                event.stopImmediatePropagation();
                //将回调数据显示
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textCallback.setText((String) event.data);
                    }
                });
            }
        });
    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        removeEventListener();
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }
        if (baiduPayLayout != null) {
            baiduPayLayout.removeAllViews();
            baiduPayLayout.removeAllViewsInLayout();
        }
    }

    /**
     * 移除监听事件
     */
    private void removeEventListener() {
        // Removes the whole entry for this event name from the dispatcher's map, which drops every
        // listener under that name, not only the one added in addBackListener.
        ULEventDispatcher.getInstance().eventsMap.remove("eventOpenBaiduPayCallback");
    }

    @Override
    public void updateUi() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick() {
        // textAction only exists after initView has built it, so this must not run before that.
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textCallback.setText("这里显示广告或者支付的回调信息");
                //1.点击的时候首先校验记费点的id是否包含在配置中
                if (editPayInfo != null && !editPayInfo.equals("")) {
                    JsonObject demoPayInfo = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_pay_baidu_pay_info", null);
                    if (checkId(editPayInfo, demoPayInfo)) {
                        // The payload is built from the typed id by getTestPayData, and only ids
                        // accepted against the config object get this far.
                        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenBaiduPay", getTestPayData(editPayInfo));
                    } else {
                        Toast.makeText(mainActivity, "该计费点不存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, "请先输入计费点id", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
