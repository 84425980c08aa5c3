package react.com.mine;

/**
 * 数据绑定变量id常量类
 */
public class BindingIds {

    /**
     * These values must match BrIdNames in DataBinderMapperImpl and the ids the binding classes
     * switch on.
     */
    public static final int ALL_ID = 0;//全局
    public static final int VIEW_MODEL_ID = 1;//ViewModel
    public static final int ORDER_CLICK_ID = 2;//ORDER点击事件
    public static final int MINE_CLICK_ID = 3;//MINE点击事件
    // Names the order pages' bindings use for the same ids.
    public static final int viewModel = VIEW_MODEL_ID;
    public static final int clickHandler = ORDER_CLICK_ID;
}
