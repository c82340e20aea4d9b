/*
 * Inflates a layout chosen by the subclass inside a final onCreate, then hands the inflated root
 * to the subclass to look up and set up its views once the content is attached. Subclass hooks run
 * in a fixed order: setResourceBefore, then setResource, then findViews and initViews from
 * onContentChanged. loadOnceOnResume runs only on the first onResume of each instance.
 */
package sam.android.utils.viewhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Activity基类，用于封装一些常规操作
 *
 */
public abstract class BaseActivity extends Activity {

    private View rootView;
    /**
     * Starts true and is cleared after the first resume, so later resumes skip loadOnceOnResume.
     */
    private boolean isNotLoad = true;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResourceBefore();
        rootView = LayoutInflater.from(this).inflate(setResource(), null);
        setContentView(rootView);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // setContentView triggers this callback, so rootView has already been assigned when
        // findViews receives it.
        findViews(rootView);
        initViews();
    }

    /**
     * 初始化view的地方
     */
    protected abstract void initViews();

    /**
     * 传入布局文件的资源ID
     *
     * @return 布局文件的资源ID
     */
    protected abstract int setResource();

    /**
     * 在布局文件初始化view之前的操作，用于配置一些属性
     */
    protected void setResourceBefore(){};

    /**
     * 查找Activity中的view的位置
     *
     */
    protected abstract void findViews(View rootView);

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * 此方法只在第一次onResume()里面调用
     */
    protected void loadOnceOnResume() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNotLoad) {
            loadOnceOnResume();
            isNotLoad = false;
        }
    }

}
