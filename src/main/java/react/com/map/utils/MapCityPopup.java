/*
 * A full-width popup that lays out the given cities in a grid and highlights the one at
 * selectedIndex. Tapping a cell updates the index, re-binds the grid so the highlight moves,
 * reports the index to the listener, updates the header name and dismisses. Tapping remain_view
 * only dismisses. showPopup does not display the window; it slides the grid down from above, first
 * waiting for one layout pass to learn the grid height. The open flag is set only through setOpen
 * and is cleared by dismissPopup.
 */
package react.com.map.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.adapter.CommonAdapter;
import com.lanvelor.mobiletour.base.foundation.adapter.CommonViewHolder;

import java.util.List;

import react.com.map.bean.MapCityItem;

/**
 * 地图页选择城市(自定义城市选择弹窗)pop-window
 */
public class MapCityPopup extends PopupWindow {
  /**
   * Indexed both by selectedIndex and by grid positions. The constructor needs selectedIndex to be
   * within range, or get throws.
   */
  private final List<MapCityItem> cities;
  private GridView gridView;
  private TextView cityNameView;
  private CommonAdapter<MapCityItem> cityAdapter;
  private boolean open = false;
  private int selectedIndex = 0;
  /**
   * 0 means the grid has not been measured yet; showPopup waits for a layout pass in that case.
   */
  private int gridHeight = 0;
  private OnCitySelectedListener listener;

  public interface OnCitySelectedListener {
    void onCitySelected(int selectedIndex);
  }

  public MapCityPopup(Context context, int selectedIndex, List<MapCityItem> cities) {
    super(context);
    View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_map_city,null,false);
    setContentView(view);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    setTouchable(true);
    // A fully transparent background drawable is set together with setOutsideTouchable so that
    // touches outside the popup can dismiss it.
    setBackgroundDrawable(new ColorDrawable(0x00000000));
    setOutsideTouchable(true);
    setAnimationStyle(R.style.ppWindowTop2ButtomAnim);

    this.cities = cities;
    this.selectedIndex = selectedIndex;
    gridView = ((GridView) view.findViewById(R.id.grid_view));
    cityNameView = ((TextView) view.findViewById(R.id.tv_pop_win_city_name));
    cityNameView.setText(trimCityName(this.cities.get(selectedIndex).getCity()));
    cityAdapter = new CommonAdapter<MapCityItem>(context, this.cities, R.layout.item_map_city_list) {
      @Override
      public void convert(CommonViewHolder holder, int position, MapCityItem item) {
        // Reads the popup's current selectedIndex each time a cell is bound, so
        // notifyDataSetChanged in selectItem moves the highlight.
        if (position == MapCityPopup.this.selectedIndex) {
          holder.setBackgroundRes(R.id.item_text, R.drawable.shape_map_city_checked);
          holder.setTextColor(R.id.item_text, Color.parseColor("#FF8800"));
        } else {
          holder.setBackgroundRes(R.id.item_text, R.drawable.shape_map_city_unchecked);
          holder.setTextColor(R.id.item_text, Color.parseColor("#333333"));
        }
        holder.setText(R.id.item_text, trimCityName(item.getCity()));
      }
    };
    gridView.setAdapter(cityAdapter);
    view.findViewById(R.id.remain_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissPopup();
      }
    });
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
      }
    });
  }

  /**
   * 名称含"市"时去掉最后一个字符
   */
  private String trimCityName(String cityStr) {
    // Removes the last character whenever "市" appears anywhere in the name, e.g. "武汉市" becomes
    // "武汉" and "市中区" becomes "市中". Null is returned unchanged.
    if (cityStr != null && cityStr.contains("市")) {
      return cityStr.substring(0, cityStr.length() - 1);
    } else {
      return cityStr;
    }
  }

  /**
   * An index of -1 (AdapterView's invalid position) is ignored. Otherwise the index is updated
   * before the grid refreshes and the listener is told, so both see the new selection.
   */
  public void selectItem(int index) {
    if (index != -1) {
      this.selectedIndex = index;
      this.cityAdapter.notifyDataSetChanged();
      if (listener != null) {
        listener.onCitySelected(this.selectedIndex);
      }
      cityNameView.setText(cities.get(index).getCity());
      dismissPopup();
    }
  }

  /**
   * Clears open even when the window is not showing, and calls dismiss only when it is.
   */
  public void dismissPopup() {
    open = false;
    if (isShowing()) {
      dismiss();
    }
  }

  public void showPopup() {
    // Before the first layout the grid height reads 0. The one-off listener stores the measured
    // height, animates, then removes itself so later layouts do not animate again.
    if (gridHeight == 0) {
      gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          gridHeight = gridView.getHeight();
          slideIn();
          gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      });
    } else {
      slideIn();
    }
  }

  private void slideIn() {
    // Starts the grid one full grid height above its resting place, e.g. a 400 px grid starts at
    // -400 and slides to 0 over 200 ms.
    float translationY = -gridHeight;
    ObjectAnimator animator = ObjectAnimator.ofFloat(gridView, "translationY", translationY, 0);
    animator.setDuration(200);
    animator.start();

  }

  public boolean isOpen() {
    return open;
  }

  public void setOpen(boolean open) {
    this.open = open;
  }

  public void setListener(OnCitySelectedListener listener) {
    this.listener = listener;
  }
}
