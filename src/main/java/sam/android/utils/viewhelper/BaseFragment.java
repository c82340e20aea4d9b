/*
 * Inflates the fragment's layout only on the first onCreateView and keeps it in convertView. Later
 * calls return that same view after calling reload, without running findViews or initViews again.
 * setResourceBefore runs on every onCreateView call, before either branch.
 */
package sam.android.utils.viewhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类，用于封装一些常规操作
 *
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Holds the inflated view across calls, so a fragment whose view is recreated reuses it
     * instead of inflating again.
     */
    View convertView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setResourceBefore();
        if (convertView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            convertView = inflater.inflate(setResource(), container, false);
            findViews(convertView);
            initViews();
        } else {
            reload(convertView);
        }
        return convertView;
    }

    /**
     * 已创建过的View再次显示时会调用这个方法来重置数据，默认为空
     *
     * @param convertView Fragment的convertView
     */
    protected void reload(View convertView) {}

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
     * 查找Fragment中的view的位置
     *
     */
    protected abstract void findViews(View rootView);

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

}
