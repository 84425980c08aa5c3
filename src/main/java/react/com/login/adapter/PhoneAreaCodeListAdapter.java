package react.com.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.bean.PhoneAreaCodeBean;
import com.lanvelor.mobiletour.base.foundation.bean.PhoneAreaCodeModel;

import java.util.ArrayList;
import java.util.List;

import react.com.login.fragment.PhoneAreaCodeFragment;

/**
 * Area code rows (name and "+code"); a tap returns the row to the fragment. Sections are the
 * first letters of the English names, as SideBar asks for them by character code.
 */
public class PhoneAreaCodeListAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private final PhoneAreaCodeFragment fragment;
    private final List<PhoneAreaCodeBean> items = new ArrayList<>();

    public PhoneAreaCodeListAdapter(Context context, PhoneAreaCodeFragment fragment, PhoneAreaCodeModel model) {
        this.context = context;
        this.fragment = fragment;
        if (model != null && model.getData() != null) {
            items.addAll(model.getData());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PhoneAreaCodeBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_phone_area_code, parent, false);
        final PhoneAreaCodeBean bean = items.get(position);
        ((TextView) view.findViewById(R.id.tv_area_code_name)).setText(bean.getChineseName());
        ((TextView) view.findViewById(R.id.tv_area_code_number)).setText("+" + bean.getPhoneCode());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.returnSelectedAreaCode(bean);
            }
        });
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * The section is a letter's character code, e.g. 'A' = 65; answers the first row whose English
     * name starts with it, or the last row before where it would stand.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < items.size(); i++) {
            if (getSectionForPosition(i) >= section) {
                return i;
            }
        }
        return Math.max(0, items.size() - 1);
    }

    @Override
    public int getSectionForPosition(int position) {
        String name = items.get(position).getEnglishName();
        return name == null || name.isEmpty() ? 0 : Character.toUpperCase(name.charAt(0));
    }
}
