package com.baidu.appsearch.cardstore.views.animation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;

import org.json.JSONObject;

/**
 * 按服务端下发的动图层数据生成CardAnimation
 */
public final class CardAnimationFactory {

    private CardAnimationFactory() {
    }

    /**
     * @return 动图层；数据里没有图片地址时为null
     */
    public static CardAnimation create(final Context context, final JSONObject content) {
        // A null content or an empty image url means no layer is created.
        if (content == null || TextUtils.isEmpty(content.optString("image"))) {
            return null;
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader2.getInstance().load(content.optString("image"), imageView);
        final JSONObject jump = content.optJSONObject("jump");
        // The animation is created before the click listener so that a tap can stop it.
        final CardAnimation animation = new CardAnimation(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap routes by the jump data when present, and in both cases removes the layer.
                if (jump != null) {
                    CoreInterface.getFactory().getPageRouter().routTo(context,
                            com.baidu.appsearch.util.RouteInfoParser.parseRouteInfo(jump, ""));
                }
                animation.stop();
            }
        });
        return animation;
    }
}
