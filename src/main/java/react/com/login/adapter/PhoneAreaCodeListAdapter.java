/*
 * Binds each PhoneAreaCodeBean into an item_phone_area_code row and hands a tapped row straight to
 * the fragment's returnSelectedAreaCode. The section side works only on character codes:
 * getSections returns null, and the position methods scan rows in order. Their answers therefore
 * make sense only when rows are sorted by English name.
 */
package react.com.login.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.adapter.CommonAdapter;
import com.lanvelor.mobiletour.base.foundation.adapter.CommonViewHolder;
import com.lanvelor.mobiletour.base.foundation.bean.PhoneAreaCodeBean;
import com.lanvelor.mobiletour.base.foundation.bean.PhoneAreaCodeModel;

import java.util.ArrayList;

import react.com.login.fragment.PhoneAreaCodeFragment;

/**
 * Area code rows (name and "+code"); a tap returns the row to the fragment. Sections are the
 * first letters of the English names, as SideBar asks for them by character code.
 */
public class PhoneAreaCodeListAdapter extends CommonAdapter<PhoneAreaCodeBean> implements SectionIndexer {
    private final PhoneAreaCodeFragment fragment;

    public PhoneAreaCodeListAdapter(Context context, PhoneAreaCodeFragment fragment, PhoneAreaCodeModel model) {
        // A null model or null data gives an empty list rather than a failure.
        super(context, model != null && model.getData() != null ? model.getData() : new ArrayList<PhoneAreaCodeBean>(), R.layout.item_phone_area_code);
        this.fragment = fragment;
    }

    @Override
    public void convert(CommonViewHolder holder, int position, final PhoneAreaCodeBean bean) {
        holder.setText(R.id.tv_area_code_name, bean.getChineseName())
                .setText(R.id.tv_area_code_number, "+" + bean.getPhoneCode());
        // The listener is set again on every bind, so a recycled row always returns the bean it
        // now shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.returnSelectedAreaCode(bean);
            }
        });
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
        // Example: rows A, C, D and section 'B' (66). Row 0 gives 65, which is below 66; row 1
        // gives 67, so the answer is 1. A section past every row returns the last index, and an
        // empty list returns 0.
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
        // Lower-case first letters count as upper-case, e.g. 'a' gives 65. A null or empty name
        // gives 0, lower than every letter, so such a row is never the first match for a letter.
        return name == null || name.isEmpty() ? 0 : Character.toUpperCase(name.charAt(0));
    }
}
