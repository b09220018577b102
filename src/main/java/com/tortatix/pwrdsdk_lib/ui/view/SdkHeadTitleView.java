/*
 * A header bar built from an inflated layout with a title, a left back icon and a right close
 * icon. Both constructors call initView, which inflates the layout into this view and looks up the
 * three children by resource name, so the setters work as soon as the view exists. Icon clicks are
 * forwarded to the HeadClickListener given to setClickHeadListener; clicks made before one is set
 * are ignored.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;

/*
 * 自定义Header类
 */
public class SdkHeadTitleView extends RelativeLayout {
    public interface ActivityRecordListener {
    }

    public interface HeadClickListener {
        // 标题左按钮点击事件
        void onBackClick();

        // 标题右按钮点击事件
        void onCloseClick();
    }

    // 标题控件
    TextView titleText;
    // 左按钮
    ImageView backButton;
    // 右按钮
    ImageView closeButton;

    ActivityRecordListener activityRecordListener;

    public SdkHeadTitleView(Context context) {
        super(context);
        initView(context);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    HeadClickListener headListener;

    /**
     * 初始化View
     *
     * @param context context
     */
    private void initView(final Context context) {
        // attachToRoot true puts the inflated views inside this RelativeLayout, which the
        // findViewById calls below then search.
        LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "global_head_title_view"), this, true);
        backButton = findViewById(ResourceLookup.getId(context, "global_head_nav_back"));
        closeButton = findViewById(ResourceLookup.getId(context, "global_head_nav_close"));
        titleText = findViewById(ResourceLookup.getId(context, "global_head_title"));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headListener != null) {
                    headListener.onBackClick();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headListener != null) {
                    headListener.onCloseClick();
                }
            }
        });
    }

    public void setClickActivityRecordListener(ActivityRecordListener activityRecordListener) {
        this.activityRecordListener = activityRecordListener;
    }

    // 设置标题按钮点击事件
    public void setClickHeadListener(HeadClickListener listener) {
        // Replaces any earlier listener; passing null silences both icons because each click
        // handler checks for null.
        headListener = listener;
    }

    // 设置左按钮是否隐藏
    public void setLeftVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    // 设置右按钮是否隐藏
    public void setRightVisibility(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        closeButton.setVisibility(visibility);
    }

    //设置标题
    public void setTitleText(String title) {
        FileLogger.debug(titleText.getVisibility() + "\n++++++" + title);
        titleText.setText(title);
        // The title is made visible on every call, so it shows even if the layout starts it
        // hidden.
        titleText.setVisibility(View.VISIBLE);
    }
}
