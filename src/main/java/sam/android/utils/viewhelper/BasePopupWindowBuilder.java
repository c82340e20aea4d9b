/*
 * Builds a PopupWindow whose layout, width and height come from the subclass. buildWindow must run
 * before getWindow, which returns null until then. buildWindow inflates the layout and creates the
 * window. It makes the window focusable and lets touches outside it dismiss it, and then passes
 * the inflated view to findViews before calling init.
 */
package sam.android.utils.viewhelper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 自定义PopupWindow的基类，用法如下 MyPopupWindow g = new
 * MyPopupWindow(this);//构造此类，传入上下文
 * g.buildWindow();//进行一系列配置，设置兼容，点击外面消失
 * PopupWindow popupWindow = g.getWindow();//获取PopupWindow
 *
 */
public abstract class BasePopupWindowBuilder {

    private Context context;
    private View windowView;
    private PopupWindow popupWindow;

    public BasePopupWindowBuilder(Context context) {
        this.context = context;
    }

    public Context getWindowContext() {
        return context;
    }

    /**
     * 创建popupWindow，初始化view
     */
    public void buildWindow() {
        // With no parent, the layout's root size attributes are not used; the window size comes
        // only from setWidth and setHeight.
        windowView = LayoutInflater.from(context).inflate(setResource(), null);
        popupWindow = new PopupWindow(windowView, setWidth(), setHeight());
        // 设置焦点，使窗口可以接收输入事件
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Touches outside the window dismiss it only when a background drawable is set, so an
        // empty BitmapDrawable is set alongside setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // findViews runs after the window exists, so lookups in findViews and work in init can
        // reach both the views and getWindow.
        findViews(windowView);
        init();
    }

    /**
     * 获取popupWindow，如要控制它的一些无法配置的属性，可在外面进行控制
     *
     * @return PopupWindow
     */
    public PopupWindow getWindow() {
        return popupWindow;
    }

    /**
     * 初始化view的地方
     */
    protected abstract void init();

    /**
     * 传入布局文件的资源ID
     *
     * @return 布局文件的资源ID
     */
    protected abstract int setResource();

    /**
     * 设置popupWindow的宽
     */
    protected abstract int setWidth();

    /**
     * 设置popupWindow的高
     */
    protected abstract int setHeight();

    /**
     * 查找PopupWindow中的view
     *
     */
    protected abstract void findViews(View rootView);

}
