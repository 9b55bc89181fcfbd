package com.norvarel.qukan.ui.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.e.a.f;
import com.bumptech.glide.e.a.h;
import com.bumptech.glide.e.b.d;
import com.bumptech.glide.e.e;
import com.bumptech.glide.i;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.d.a.g;
import com.bumptech.glide.load.d.a.o;
import com.bumptech.glide.load.d.a.t;
import com.bumptech.glide.load.m;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.qukan.ui.imageloader.request.ImageRequest;
import com.norvarel.qukan.ui.imageloader.request.ImageUtils;
import com.norvarel.qukan.ui.imageloader.request.ImageLoadListener;
import com.norvarel.qukan.ui.imageloader.request.LoadParams;
import com.norvarel.qukan.ui.imageloader.loader.ImageLoader;
import com.norvarel.qukan.ui.imageloader.progress.TimingInterceptor;
import com.norvarel.qukan.ui.imageloader.transform.BlurTransformation;
import com.norvarel.qukan.ui.imageloader.transform.CircleCropTransformation;
import com.norvarel.qukan.ui.imageloader.report.ImageReporter;
import com.norvarel.qukan.ui.round.RoundCornersTransformation;
import com.norvarel.qukan.ui.round.RoundCornersTransformation.CornerType;

import java.util.Collection;
import java.util.Map;

public class GlideImageLoader implements ImageLoader {
    public static boolean debugEnabled = false;

    @Override
    public void load(final ImageRequest request) {
        try {
            // A nonzero loading resource without center crop only shows that drawable and returns,
            // so no request is built. Any exception here, such as from a null target view, is
            // printed and the normal request path runs instead.
            if (request.getLoadingResId() != 0 && !request.isCenterCrop()) {
                Drawable placeHolderDrawable = request.getContext().getResources().getDrawable(request.getLoadingResId());
                if (request.getTargetView() instanceof ImageView) {
                    ((ImageView) request.getTargetView()).setImageDrawable(placeHolderDrawable);
                } else {
                    request.getTargetView().setBackgroundDrawable(placeHolderDrawable);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Center crop maps to type 3, preload to type 0 and everything else to type 2. Type 1 is
        // never chosen here.
        i requestBuilder = request.isCenterCrop() ? buildRequest(request, 3) : request.isPreload() ? buildRequest(request, 0) : buildRequest(request, 2);
        if (requestBuilder == null || request.getTargetView() == null) {
            return;
        }
        if (request.getTargetView() instanceof ImageView) {
            requestBuilder.a((ImageView) request.getTargetView());
        } else {
            final View view = request.getTargetView();
            requestBuilder.a(new f<Drawable>() {
                @Override
                public void a(Drawable resource, d transition) {
                    view.setBackgroundDrawable(resource);
                }
            });
        }
    }

    /**
     * The fragment is preferred only while its activity is alive. Otherwise the request's context
     * is used, and a null context gives no manager.
     */
    private j getRequestManager(ImageRequest request) {
        Fragment fragment = request.getFragment();
        if (fragment != null && ActivityStateUtil.isActivityAlive(fragment.getActivity())) {
            return c_2.a(fragment);
        }
        Context context = request.getContext();
        return context != null ? getRequestManagerForContext(context) : null;
    }

    @Override
    public void pauseRequests(Context context) {
        // b() is called only when a() is false. A missing manager, from a null context or a dead
        // activity, is ignored.
        j requestManager = getRequestManagerForContext(context);
        if (requestManager == null || requestManager.a()) {
            return;
        }
        requestManager.b();
    }

    @Override
    public void resumeRequests(Context context) {
        // This mirrors pauseRequests: c() runs only when a() is true.
        j requestManager = getRequestManagerForContext(context);
        if (requestManager == null || !requestManager.a()) {
            return;
        }
        requestManager.c();
    }

    /**
     * Returns null for a dead Activity, or for a wrapper whose direct base context is a dead
     * Activity, so callers skip the work. Only one level of wrapping is checked.
     */
    private j getRequestManagerForContext(Context context) {
        if (context != null) {
            if (context instanceof FragmentActivity || context instanceof Activity) {
                if (!ActivityStateUtil.isActivityAlive((Activity) context)) {
                    return null;
                }
            }
            if (context instanceof ContextWrapper) {
                Context baseCxt = ((ContextWrapper) context).getBaseContext();
                if (baseCxt instanceof Activity && !ActivityStateUtil.isActivityAlive((Activity) baseCxt)) {
                    return null;
                }
            }
            return c_2.c(context);
        }
        return null;
    }

    /**
     * Climbs the parent chain until some view's context unwraps to an Activity, and returns null
     * when none does.
     */
    private Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        Activity activity = unwrapActivity(view.getContext());
        if (activity != null) {
            return activity;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            return findActivity((View) parent);
        }
        return null;
    }

    private Activity unwrapActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private i buildRequest(final ImageRequest request, int type) {
        i requestBuilder = buildRequestByType(request, type);
        if (requestBuilder == null) {
            return null;
        }
        e requestOptions = new e();
        View targetView = request.getTargetView();
        ViewGroup.LayoutParams lp = null;
        if (targetView != null) {
            lp = targetView.getLayoutParams();
        }
        if (targetView != null && lp != null) {
            // With a fixed width and height, the placeholders are always set. With a WRAP_CONTENT
            // side, they are skipped when getWidth() is a color resource. Without a target view or
            // layout params, no placeholder is set.
            if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                requestOptions = applyPlaceholderOptions(requestOptions, request);
            } else {
                if (!ImageUtils.isColorResource(targetView.getContext(), request.getWidth())) {
                    requestOptions = applyPlaceholderOptions(requestOptions, request);
                }
            }
        }
        // A positive duration pairs g with t for CENTER and CENTER_CROP, and o with t for
        // FIT_CENTER and CENTER_INSIDE. Other scale types and non-ImageView targets get t alone.
        if (request.getTransitionDuration() > 0) {
            if (request.getTargetView() instanceof ImageView) {
                final ImageView imageView = (ImageView) request.getTargetView();
                if (imageView.getScaleType() == ImageView.ScaleType.CENTER || imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                    requestOptions = requestOptions.a(new m[]{new g(), new t(request.getTransitionDuration())});
                } else if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER || imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                    requestOptions = requestOptions.a(new m[]{new o(), new t(request.getTransitionDuration())});
                } else {
                    requestOptions = requestOptions.a(new t(request.getTransitionDuration()));
                }
            } else {
                requestOptions = requestOptions.a(new t(request.getTransitionDuration()));
            }
        }
        if (request.getTransformation() != null) {
            requestOptions = requestOptions.a(request.getTransformation());
        }
        if (request.isSkipMemoryCache()) {
            if (request.getRadius() == 0) {
                requestOptions = requestOptions.a(new com.bumptech.glide.load.d.a.i());
            } else {
                requestOptions = requestOptions.a(new CircleCropTransformation(request.getBorderColor(), request.getRadius()));
            }
        }
        // The size is overridden only when both sides are positive.
        if (request.getOverrideWidth() > 0 && request.getOverrideHeight() > 0) {
            requestOptions = requestOptions.a(request.getOverrideWidth(), request.getOverrideHeight());
        }
        if (request.isDontTransform()) {
            requestOptions = requestOptions.a(new BlurTransformation(10, 10));
        }
        k diskCacheStrategy;
        if (request.isAnimated()) {
            diskCacheStrategy = com.bumptech.glide.load.d.c.c.d();
        } else {
            diskCacheStrategy = new com.bumptech.glide.load.d.c.c().a();
        }
        registerUrlListener(request);
        com.bumptech.glide.e.d requestListener = createRequestListener(request);
        CornerType cornerType = request.getCornerType();
        if (cornerType == null) {
            return requestBuilder.a(requestOptions).a(diskCacheStrategy).a(requestListener);
        } else {
            // The transition duration doubles as the corner radius. Zero or less falls back to 10,
            // so a duration of 0 gives 10 and a duration of 16 gives 16.
            int radius = request.getTransitionDuration() > 0 ? request.getTransitionDuration() : 10;
            RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(radius, 0, request.getCornerType());
            // In this branch getWidth() and getHeight() are read as the placeholder and error
            // resource ids. A color resource becomes a shape rounded on the same corners as the
            // image.
            int defaultPlaceHolder = request.getWidth();
            int errorResId = request.getHeight();
            e options;
            if (ImageUtils.isColorResource(App.getApplication(), defaultPlaceHolder)) {
                options = requestOptions.a(createCornerDrawable(defaultPlaceHolder, radius, cornerType));
            } else {
                options = requestOptions.a(defaultPlaceHolder);
            }
            if (ImageUtils.isColorResource(App.getApplication(), errorResId)) {
                options = options.b(createCornerDrawable(errorResId, radius, cornerType));
            } else {
                options = options.b(defaultPlaceHolder);
            }
            // With a corner type set, the target must be an ImageView, and this cast throws for
            // any other view.
            ImageView imageView = (ImageView) request.getTargetView();
            if (imageView.getScaleType() == ImageView.ScaleType.CENTER || imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                requestOptions = options.a(new m[]{new g(), roundCornersTransformation});
            } else if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER || imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                requestOptions = options.a(new m[]{new o(), roundCornersTransformation});
            } else {
                requestOptions = options.e().a(roundCornersTransformation);
            }
            // The two extra builders load the placeholder id and then the error id, each with the
            // same corner transformation.
            return requestBuilder.a(requestOptions)
                    .a(diskCacheStrategy)
                    .a(loadRoundedDrawable(request.getContext(), roundCornersTransformation, defaultPlaceHolder, radius))
                    .a(loadRoundedDrawable(request.getContext(), roundCornersTransformation, errorResId, radius))
                    .a(requestListener);
        }

    }

    private com.bumptech.glide.e.d createRequestListener(final ImageRequest request) {
        final String url = request.getUrl();
        return new com.bumptech.glide.e.d() {

            // On failure the report carries cacheId "0", and the error message is stored in the
            // url field. A missing timing record is replaced by one with start time 0 and source
            // "0", so a report is always sent.
            @Override
            public boolean a(@Nullable com.bumptech.glide.load.b.o e, Object model, h target, boolean isFirstResource) {
                e.printStackTrace();
                if (request.getCallback() != null) {
                    request.getCallback().onFailed(e.getMessage());
                }
                // Listener and record are keyed by URL, matching registerUrlListener, and both
                // callbacks remove them.
                if (!TextUtils.isEmpty(url)) {
                    TimingInterceptor.removeListener(url);
                }
                LoadParams loadParams = TimingInterceptor.getRecord(url);
                if (loadParams == null) {
                    loadParams = new LoadParams()
                            .setPath(url)
                            .setStartTime(0L)
                            .setSourceId("0");
                }
                loadParams.setCacheId("0");
                loadParams.setUrl(e.getMessage());
                TimingInterceptor.removeRecord(url);
                if(ImageReporter.extendedReportEnabled){
                    logFragmentPath(target, loadParams);
                }
                ImageReporter.report(loadParams.setPriority(11));
                return false;
            }

            // On success nothing is reported when no timing record exists. Size is taken only from
            // a Bitmap or a BitmapDrawable, and other resource types are reported without it.
            @Override
            public boolean a(Object resource, Object model, h target,
                             com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                // The loop count is applied only for a c resource and a positive count.
                if (resource instanceof com.bumptech.glide.load.d.e.c && request.getLoopCount() > 0) {
                    com.bumptech.glide.load.d.e.c gifDrawable = (com.bumptech.glide.load.d.e.c) resource;
                    gifDrawable.a(request.getLoopCount());
                }
                if (request.getCallback() != null) {
                    request.getCallback().onSuccess();
                }
                if (!TextUtils.isEmpty(url)) {
                    TimingInterceptor.removeListener(url);
                }
                LoadParams loadParams = TimingInterceptor.getRecord(url);
                if (loadParams == null) {
                    TimingInterceptor.removeRecord(url);
                    return false;
                }
                if (resource instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) resource;
                    if (bitmap != null) {
                        loadParams.setWidth(bitmap.getWidth())
                                .setHeight(bitmap.getHeight());
                    }
                } else if (resource instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    loadParams.setWidth(bitmapDrawable.getMinimumWidth())
                            .setHeight(bitmapDrawable.getMinimumHeight());
                }
                loadParams.setCacheId("1");
                if (ImageReporter.extendedReportEnabled) {
                    logFragmentPath(target, loadParams);
                }
                ImageReporter.report(loadParams.setPriority(11));
                TimingInterceptor.removeRecord(url);
                return false;
            }
        };
    }

    private i buildRequestByType(ImageRequest request, int requestType) {
        // The request's context wins and the fragment's context is only a fallback. The manager is
        // chosen separately and may come from the fragment.
        Context context = null;
        if (request.getContext() != null) {
            context = request.getContext();
        }
        if (context == null && request.getFragment() != null) {
            context = request.getFragment().getContext();
        }
        j requestManager = getRequestManager(request);
        if (requestManager == null) {
            return null;
        }
        i requestBuilder;
        if (requestType == 2) {
            requestBuilder = requestManager.c(context);
        } else if (requestType == 1) {
            requestBuilder = requestManager.d(context);
        } else if (requestType == 0) {
            requestBuilder = requestManager.a(context);
        } else if (requestType == 3) {
            requestBuilder = requestManager.b(context);
        } else {
            requestBuilder = requestManager.c(context);
        }
        // The model is picked in this order: URL, then loading resource, then an existing file,
        // then a URI. From load(), a nonzero loading resource only reaches here with center crop,
        // unless the placeholder step threw. An empty string is the last resort, so a builder is
        // still returned.
        if (!TextUtils.isEmpty(request.getUrl())) {
            requestBuilder = requestBuilder.a(request.getUrl());
        } else if (request.getLoadingResId() != 0) {
            requestBuilder = requestBuilder.a(Integer.valueOf(request.getLoadingResId()));
        } else if (request.getFile() != null && request.getFile().exists()) {
            requestBuilder = requestBuilder.a(request.getFile());
        } else if (request.getUri() != null) {
            requestBuilder = requestBuilder.a(request.getUri());
        } else {
            requestBuilder = requestBuilder.a("");
        }
        return requestBuilder;
    }

    private void registerUrlListener(ImageRequest request) {
        String url = request.getUrl();
        ImageLoadListener listener = request.getSettings();
        if (listener != null && !TextUtils.isEmpty(url)) {
            TimingInterceptor.putListener(url, listener);
        }
    }

    private Bitmap decodeSampledBitmap(Resources res, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        // The sample size is fixed at 2 whatever the bounds pass found. A 400 by 300 resource
        // therefore decodes to 200 by 150, in RGB_565 without alpha.
        int inSampleSize = 2;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    private Drawable createCornerDrawable(int color, int radius, CornerType resourceId) {
        int topLeft = 0, topRight = 0, bottomLeft = 0, bottomRight = 0;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(App.getApplication(), color));
        if (resourceId == CornerType.ALL) {
            topLeft = bottomLeft =
                    topRight = bottomRight = radius;
        } else if (resourceId == CornerType.LEFT) {
            topLeft = bottomLeft = radius;
        } else if (resourceId == CornerType.RIGHT) {
            topRight = bottomRight = radius;
        } else if (resourceId == CornerType.TOP_LEFT) {
            topLeft = radius;
        } else if (resourceId == CornerType.BOTTOM_LEFT) {
            bottomLeft = radius;
        } else if (resourceId == CornerType.TOP_RIGHT) {
            topRight = radius;
        } else if (resourceId == CornerType.BOTTOM_RIGHT) {
            bottomRight = radius;
        }
        // GradientDrawable takes an x and y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left. Corner types not listed above leave every radius at 0.
        gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return gradientDrawable;
    }

    /**
     * Builds a placeholder drawable: a rounded shape for a color resource, otherwise a rounded bitmap.
     */
    private Drawable createPlaceholder(Resources resources, int defaultPlaceHolder,
                                       ImageRequest request) {
        Drawable drawable;
        if (ImageUtils.isColorResource(request.getContext(), defaultPlaceHolder)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(resources.getColor(defaultPlaceHolder));
            int radius = 0;
            if (request.getTransitionDuration() > 0) {
                radius = request.getTransitionDuration();
            } else if (request.isSkipMemoryCache()) {
                // This is half of the smaller override side, so 100 by 60 gives a radius of 30.
                // With no override set both sides are 0 and the corners stay square.
                radius = Math.min(request.getOverrideWidth(), request.getOverrideHeight()) / 2;
            }
            gradientDrawable.setCornerRadii(
                    new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            drawable = gradientDrawable;
        } else {
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
                    .create(resources, decodeSampledBitmap(resources, defaultPlaceHolder));
            drawable = roundedBitmapDrawable;
            if (request.getTransitionDuration() > 0) {
                roundedBitmapDrawable.setCornerRadius(request.getTransitionDuration());
            }
            // When both apply, the circular flag takes precedence over the corner radius set just
            // above.
            if (request.isSkipMemoryCache()) {
                roundedBitmapDrawable.setCircular(true);
            }
        }
        return drawable;
    }

    /**
     * Rounded placeholders are built only for skipMemoryCache or a positive duration. Otherwise
     * getWidth() and getHeight() go straight through as the placeholder and error ids.
     */
    private e applyPlaceholderOptions(e options, ImageRequest request) {
        if (request.isSkipMemoryCache() || request.getTransitionDuration() > 0) {
            Resources resources = request.getContext().getResources();
            return options.a(createPlaceholder(resources, request.getWidth(), request))
                    .b(createPlaceholder(resources, request.getHeight(), request));
        }
        return options
                .a(request.getWidth())
                .b(request.getHeight());
    }

    private i<Drawable> loadRoundedDrawable(final Context context,
                                            RoundCornersTransformation roundCornersTransformation, int resourceId, int radius) {
        return c_2.c(context)
                .c(context)
                .a(Integer.valueOf(resourceId))
                .a(new e()
                        .e()
                        .a(roundCornersTransformation));
    }

    @Nullable
    private Fragment findFragment(View view, FragmentActivity activity) {
        if (view == null || activity == null) {
            return null;
        }
        // Maps each fragment's root view, nested children included, to its fragment, then walks up
        // from the view toward the content root. The nearest enclosing fragment wins. The content
        // root itself, or a chain that leaves it without a match, gives null.
        ArrayMap<View, Fragment> fragments = new ArrayMap<>();
        fragments.clear();
        collectFragments(activity.getSupportFragmentManager().getFragments(),fragments);
        Fragment fragment = null;
        View rootView = activity.findViewById(android.R.id.content);
        while (!view.equals(rootView)) {
            fragment = fragments.get(view);
            if (fragment != null || !(view.getParent() instanceof View)) {
                break;
            }
            view = (View) view.getParent();
        }
        fragments.clear();
        return fragment;
    }

    private static void collectFragments(@Nullable Collection<Fragment> currentFragmentList,Map<View, Fragment> fragments){
        if(currentFragmentList == null){
            return;
        }
        for(Fragment fragment : currentFragmentList){
            // A fragment without a view is skipped together with all of its child fragments.
            if(fragment == null || fragment.getView() == null){
                continue;
            }
            fragments.put(fragment.getView(),fragment);
            collectFragments(fragment.getChildFragmentManager().getFragments(),fragments);
        }
    }

    /**
     * Builds a dotted path from the activity to the innermost fragment, for example
     * "MainActivity.HomeFragment.FeedFragment". With no enclosing fragment the path is just the
     * activity name. Only targets of type com.bumptech.glide.e.a.i with a non-null view are
     * handled.
     */
    private void logFragmentPath(h target,LoadParams loadParams){
        if(target == null || loadParams == null){
            return;
        }
        if(!(target instanceof com.bumptech.glide.e.a.i)){
            return;
        }
        com.bumptech.glide.e.a.i viewTarget = (com.bumptech.glide.e.a.i) target;
        View view = viewTarget.c();
        if(view == null){
            return;
        }
        Activity currentActivity = findActivity(view);
        if(!(currentActivity instanceof FragmentActivity)){
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) currentActivity;
        Fragment fragment = findFragment(view,fragmentActivity);
        StringBuilder fragmentPathBuild = new StringBuilder();
        while (fragment != null){
            // Prepending each name keeps the outermost fragment first.
            fragmentPathBuild.insert(0,fragment.getClass().getSimpleName());
            fragmentPathBuild.insert(0,".");
            Fragment parentFragment = fragment.getParentFragment();
            // A fragment that is its own parent ends the walk instead of looping.
            fragment = parentFragment != fragment ? parentFragment : null;
        }
        fragmentPathBuild.insert(0,fragmentActivity.getClass().getSimpleName());
        loadParams.setEndTimeNameOrPath(fragmentPathBuild.toString());
    }
}
