/*
 * Shows an area-code list built from the bundled areaCode.json asset, with a side index bar, and
 * sends the chosen entry back to the calling activity. GsonUtil parses the asset text into a
 * PhoneAreaCodeModel for PhoneAreaCodeListAdapter, which is also given this fragment.
 * returnSelectedAreaCode is the exit that sets result 848 with the chosen bean, the pair
 * LoginFragment expects for its request 613.
 */
package react.com.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.app.LvmmBaseFragment;
import com.lanvelor.mobiletour.base.foundation.bean.PhoneAreaCodeBean;
import com.lanvelor.mobiletour.base.foundation.bean.PhoneAreaCodeModel;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;
import com.lanvelor.mobiletour.base.foundation.widget.toolbar.KCToolBarView;
import com.lanvelor.mobiletour.base.foundation.widget.ui.SideBar;

import java.io.IOException;
import java.io.InputStream;

import react.com.login.adapter.PhoneAreaCodeListAdapter;

public class PhoneAreaCodeFragment extends LvmmBaseFragment {

    private View rootView;
    private Context context;
    /**
     * Root asset listing, fetched once by assetExists and reused.
     */
    private String[] assetFileNames;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_phone_area_code, container, false);

        readArguments();

        initList();

        initToolbar();

        return rootView;
    }

    private void readArguments() {
        getArguments();
    }

    private void initToolbar() {
        KCToolBarView toolBarView = (KCToolBarView) rootView.findViewById(R.id.toolBar);
        toolBarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with a cancelled result, so
                // LoginFragment keeps its current area.
                getActivity().finish();
            }
        });
    }

    // 初始化列表
    private void initList() {
        // readAssetText yields an empty string when the asset is absent or unreadable, and null
        // for an empty name.
        PhoneAreaCodeModel phoneAreaCodeModel = GsonUtil.fromJson(readAssetText("areaCode.json"), PhoneAreaCodeModel.class);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_phone_area_code);
        listView.setAdapter(new PhoneAreaCodeListAdapter(context, this, phoneAreaCodeModel));
        SideBar sidebar = (SideBar) rootView.findViewById(R.id.sidebar_phone_area_code);
        sidebar.setListView(listView);
    }

    /**
     * @Description: 读取Asset文件
     */
    private String readAssetText(String fileName) {
        // An empty name gives null, unlike the empty string returned for a missing file.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String result = "";
        try {
            if (assetExists(fileName)) {
                InputStream in = context.getAssets().open(fileName);
                // The buffer is sized from available() and filled by one read, then decoded as
                // UTF-8.
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                result = new String(buffer, "UTF-8");
            } else {
                AppLogger.logDebug("Assets 无" + fileName + "文件");
            }
        } catch (IOException exception) {
            // IO errors are only printed in debuggable builds; the caller still gets the empty
            // result.
            if (SystemUtil.isDebuggable()) {
                exception.printStackTrace();
            }
        }
        return result;
    }

    public boolean assetExists(String fileName) {
        AssetManager assets = context.getAssets();
        try {
            if (assetFileNames == null) {
                // list("") names only top-level assets, so files in subfolders are never found.
                assetFileNames = assets.list("");
            }
            for (String assetFileName : assetFileNames) {
                // The requested name is trimmed before comparing, so " areaCode.json" still
                // matches.
                if (assetFileName.equals(fileName.trim())) {
                    return true;
                }
            }
        } catch (IOException exception) {
            if (SystemUtil.isDebuggable()) {
                exception.printStackTrace();
            }
        }
        return false;
    }

    public void returnSelectedAreaCode(PhoneAreaCodeBean phoneAreaCodeBean) {
        // A null selection is ignored and the picker stays open.
        if (null != phoneAreaCodeBean) {
            ToastUtils.showSuccessToast(context, phoneAreaCodeBean.getChineseName() + "  " + phoneAreaCodeBean.getPhoneCode());
            Intent intent = new Intent();
            intent.putExtra("PHONE_AREA_CODE_DATA", phoneAreaCodeBean);
            // 848 plus this extra is what LoginFragment.onActivityResult checks for.
            getActivity().setResult(848, intent);
            getActivity().finish();
        }
    }
}
