/*
 * Builds a test row for Baidu ads: a label, a spinner of ad kinds, a show button and a text view
 * for callback results. initView registers the callback listener, fills the spinner labels and the
 * label-to-JSON map, lays out the row and wires the button. On click, the selected label is turned
 * into an ad id and the request is counted through the account task event. The ad data then goes
 * to the interstitial or video show event according to its configured type, while splash only
 * shows a notice. removeView drops the listener and empties both containers.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.core.ULCallBackManager;
import cn.norrovia.core.ULLog;
import cn.norrovia.core.ULModuleBaseAdv;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

public class MCULBaiduAdv extends MCULBase {
    private static final String TAG = "MCULBaiduAdv";
    private LinearLayout baiduAdvLayout;
    private LinearLayout linearLayout;
    private TextView textModuleName;
    private TextView textCallback;
    private TextView textAction;
    private final String textAdv = "百度广告:";
    private Activity mainActivity;
    /**
     * Maps each spinner label to the string handed to getAdvId. The placeholder maps to a bare
     * word, and every other label maps to a small JSON object naming an ad type.
     */
    private HashMap<String, String> advTypeMap;
    private String[] advTypeArray;
    /**
     * Label last picked in the spinner; it stays null until the first selection callback fires.
     */
    private String selectType;

    @Override
    public View getGroupLayout() {
        return baiduAdvLayout;
    }

    @Override
    public void initView() {
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        //添加回调监听
        addBackListener();
        //初始化数据
        initData();
        //1.中间容器
        baiduAdvLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        //2右边的回调监听文本
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);
        //2.左边的：名称，下拉框，按钮布局
        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        //3.名称
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textAdv);
        //4.下拉框
        Spinner spinner = new Spinner(mainActivity);
        // A width of 0 with weight 2 makes the spinner take its weighted share of the row's
        // leftover width instead of its own measured width.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2);
        spinner.setGravity(Gravity.CENTER);
        spinner.setLayoutParams(spinnerParams);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_item, advTypeArray);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On each selection the chosen item's view is restyled to 10sp, centered and
                // filling its slot, and the label at that position becomes selectType.
                TextView tv = (TextView) view;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setTextSize(10.0f);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(layoutParams);
                selectType = advTypeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ULLog.i(TAG,"onNothingSelected");
            }
        });

        //5.按钮
        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击展示");
        //6.把3,4,5加到2中
        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(spinner);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(textAction);
        //7.把1,2加到中间容器中
        baiduAdvLayout.addView(textCallback);
        baiduAdvLayout.addView(linearLayout);
        //让按钮拥有监听功能
        onClick();
    }

    /**
     * 添加回调监听
     */
    private void addBackListener() {
        //展示广告回调
        ULEventDispatcher.getInstance().addEventListener("eventShowBaiduAdvCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                // The event is marked stopped before the UI update is posted. The String cast of
                // the payload happens on the UI thread, where view changes must be made.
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
        if (baiduAdvLayout != null) {
            baiduAdvLayout.removeAllViews();
            baiduAdvLayout.removeAllViewsInLayout();
        }
    }

    /**
     * 移除监听事件
     */
    private void removeEventListener() {
        // Removes the whole entry for this event name from the dispatcher's map, dropping every
        // listener under that name, not only the one added here.
        ULEventDispatcher.getInstance().eventsMap.remove("eventShowBaiduAdvCallBack");
    }

    @Override
    public void updateUi() {

    }

    @Override
    public void onClick() {
        // textAction is created in initView, so this must not run earlier.
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textCallback.setText("这里显示广告或者支付的回调信息");
                //点击的时候首先校验广告的id是否存在
                // "默认" is the placeholder first entry and maps to no real ad type, so it is
                // rejected here.
                if ("默认".equals(selectType)){
                    Toast.makeText(mainActivity, "请先选择要展示的广告", Toast.LENGTH_SHORT).show();
                }else{
                    String baiduAdvId = getAdvId(advTypeMap, selectType);
                    // When the looked-up id is null or empty, nothing is dispatched and only the
                    // error log and toast follow.
                    if (baiduAdvId != null && !baiduAdvId.equals("")) {
                        openAdv(getTestAdvData(baiduAdvId));
                    } else {
                        ULLog.e(TAG, "advId为空");
                        Toast.makeText(MCULManager.sActivity, "游戏对应的广告位不存在!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 展示广告
     *
     * @param data 数据
     */
    private void openAdv(JsonValue data) {
        //1.将数据转化为json数据
        JsonObject dataJson = data.asObject();
        //2.获取广告id、分组和类型
        String advId = dataJson.get("advId").asString();
        // Group and type are looked up by id from the base ad info, and the tag falls back to an
        // empty string when absent.
        String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        final String advEventDesc = ULTool.GetJsonVal(dataJson, "tag", "");
        final String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
        //3.将广告数据和回调数据进行绑定
        ULCallBackManager.getInstance().callBackInit(dataJson);
        //4.统计广告请求数
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                ULTool.getStrArray(
                        String.valueOf(3), "", advType, "totalAdvRequest", "", advGroupId,
                        advId, advEventDesc, "", ""));
        // The configured type picks the branch, and any other type falls to default, so only the
        // request count above is sent. For a video type, the data goes to the video show event,
        // and a false return from that dispatch shows the config check toast.
        switch (advType) {//根据广告类型选择不同逻辑
            case "splash":
                Toast.makeText(MCULManager.sActivity, "开屏广告功能暂未开放!", Toast.LENGTH_SHORT).show();
                break;
            case "interstitial":
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowBaiduInterAdv", data)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "video":
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowBaiduVideoAdv", data)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        //选择广告类型
        advTypeArray = new String[]{"默认", "开屏", "插屏", "视频"};
        // For example, picking the third label maps to the JSON with type interstitial, which
        // getAdvId turns into an ad id for openAdv.
        advTypeMap = new HashMap<>();
        advTypeMap.put("默认", "default");
        advTypeMap.put("开屏", "{\"type\":\"splash\"}");
        advTypeMap.put("插屏", "{\"type\":\"interstitial\"}");
        advTypeMap.put("视频", "{\"type\":\"video\"}");
    }
}
