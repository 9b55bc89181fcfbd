/*
 * Loads images into views through Glide for the ImageLoader interface. load() either shows the
 * loading resource directly or chooses a request type. buildRequestByType then finds a
 * RequestManager bound to a live fragment or activity and picks a model, and buildRequest adds
 * placeholders, transformations, a size override, blur and a transition. The built request goes
 * into an ImageView, or into a view's background through a SimpleTarget. The listener from
 * createRequestListener passes success or failure to the request callback. It also takes the URL's
 * timing record out of TimingInterceptor's static store and reports it through ImageReporter,
 * optionally tagged with the fragment path found by walking the view tree.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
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

    /**
     * Does one of two things: it shows the loading resource as a plain drawable and returns, or it
     * builds a Glide request and starts it with into(). Nothing starts when no RequestManager is
     * found or the target view is null.
     */
    @Override
    public void load(final ImageRequest request) {
        try {
            // A nonzero loading resource without asGif only shows that drawable and returns,
            // so no request is built. Any exception here, such as from a null target view, is
            // printed and the normal request path runs instead.
            if (request.getLoadingResId() != 0 && !request.isGif()) {
                // This is the theme-less Resources.getDrawable(int). A view that is not an
                // ImageView gets the drawable as its background rather than as image content.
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
        // A GIF maps to type 3, a bitmap to type 0 and everything else to type 2. Type 1 is
        // never chosen here.
        RequestBuilder requestBuilder = request.isGif() ? buildRequest(request, 3) : request.isBitmap() ? buildRequest(request, 0) : buildRequest(request, 2);
        // buildRequest returns null when getRequestManager finds neither a fragment with a live
        // activity nor a usable context, for example when the hosting activity is already gone.
        if (requestBuilder == null || request.getTargetView() == null) {
            return;
        }
        if (request.getTargetView() instanceof ImageView) {
            // into(ImageView) lets Glide size the request from the view and replace any earlier
            // request still bound to the same view.
            requestBuilder.into((ImageView) request.getTargetView());
        } else {
            final View view = request.getTargetView();
            // The anonymous target overrides only onResourceReady, so only a loaded resource is
            // set as the background. With the no-argument SimpleTarget constructor Glide loads at
            // the original size unless override() was set.
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition transition) {
                    view.setBackgroundDrawable(resource);
                }
            });
        }
    }

    /**
     * A fragment whose activity is alive wins, which ties the request to that fragment's
     * lifecycle. Otherwise the request's context decides, and a null context yields null.
     */
    private RequestManager getRequestManager(ImageRequest request) {
        Fragment fragment = request.getFragment();
        if (fragment != null && ActivityStateUtil.isActivityAlive(fragment.getActivity())) {
            return Glide.with(fragment);
        }
        Context context = request.getContext();
        return context != null ? getRequestManagerForContext(context) : null;
    }

    @Override
    public void pauseRequests(Context context) {
        // pauseRequests() is called only when isPaused() is false. A missing manager, from a null
        // context or a dead activity, is ignored.
        RequestManager requestManager = getRequestManagerForContext(context);
        if (requestManager == null || requestManager.isPaused()) {
            return;
        }
        requestManager.pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        // This mirrors pauseRequests: resumeRequests() runs only when isPaused() is true.
        RequestManager requestManager = getRequestManagerForContext(context);
        if (requestManager == null || !requestManager.isPaused()) {
            return;
        }
        requestManager.resumeRequests();
    }

    /**
     * Returns null for a null context, for a dead activity, or for a ContextWrapper whose direct
     * base context is a dead activity. Any other context goes to Glide.with(context). Only one
     * level of wrapping is inspected here, unlike unwrapActivity.
     */
    private RequestManager getRequestManagerForContext(Context context) {
        if (context != null) {
            if (context instanceof FragmentActivity || context instanceof Activity) {
                if (!ActivityStateUtil.isActivityAlive((Activity) context)) {
                    return null;
                }
            }
            // An Activity is itself a ContextWrapper, so a live activity also reaches this check.
            // Only a base context that is a dead Activity stops it.
            if (context instanceof ContextWrapper) {
                Context baseCxt = ((ContextWrapper) context).getBaseContext();
                if (baseCxt instanceof Activity && !ActivityStateUtil.isActivityAlive((Activity) baseCxt)) {
                    return null;
                }
            }
            return Glide.with(context);
        }
        return null;
    }

    /**
     * Tries the view's own context first, unwrapping wrappers. It then recurses through parents
     * that are Views and returns null once a parent is not a View.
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

    /**
     * Follows getBaseContext() through any depth of ContextWrapper until it reaches an Activity,
     * or a context that is neither.
     */
    private Activity unwrapActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Each transform() or transforms() call replaces the transformation set by an earlier one, so
     * the last one applied wins. Blur beats circle, circle beats the custom transformation, and
     * that beats the plain rounded corners. The corner-type branch below can replace all of them.
     */
    private RequestBuilder buildRequest(final ImageRequest request, int type) {
        RequestBuilder requestBuilder = buildRequestByType(request, type);
        if (requestBuilder == null) {
            return null;
        }
        RequestOptions requestOptions = new RequestOptions();
        View targetView = request.getTargetView();
        ViewGroup.LayoutParams lp = null;
        if (targetView != null) {
            lp = targetView.getLayoutParams();
        }
        if (targetView != null && lp != null) {
            // With a fixed width and height, the placeholders are always set. With a WRAP_CONTENT
            // side, they are skipped when the placeholder is a color resource. Without a target view or
            // layout params, no placeholder is set.
            if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                requestOptions = applyPlaceholderOptions(requestOptions, request);
            } else {
                if (!ImageUtils.isColorResource(targetView.getContext(), request.getPlaceholderResId())) {
                    requestOptions = applyPlaceholderOptions(requestOptions, request);
                }
            }
        }
        // A positive corner radius pairs CenterCrop with RoundedCorners for CENTER and CENTER_CROP, and
        // FitCenter with RoundedCorners for FIT_CENTER and CENTER_INSIDE. Other scale types and
        // non-ImageView targets get RoundedCorners alone.
        if (request.getCornerRadius() > 0) {
            if (request.getTargetView() instanceof ImageView) {
                final ImageView imageView = (ImageView) request.getTargetView();
                if (imageView.getScaleType() == ImageView.ScaleType.CENTER || imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                    requestOptions = requestOptions.transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(request.getCornerRadius())});
                } else if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER || imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                    requestOptions = requestOptions.transforms(new Transformation[]{new FitCenter(), new RoundedCorners(request.getCornerRadius())});
                } else {
                    requestOptions = requestOptions.transform(new RoundedCorners(request.getCornerRadius()));
                }
            } else {
                requestOptions = requestOptions.transform(new RoundedCorners(request.getCornerRadius()));
            }
        }
        if (request.getTransformation() != null) {
            requestOptions = requestOptions.transform(request.getTransformation());
        }
        if (request.isCircle()) {
            if (request.getBorderWidth() == 0) {
                requestOptions = requestOptions.transform(new CircleCrop());
            } else {
                requestOptions = requestOptions.transform(new CircleCropTransformation(request.getBorderColor(), request.getBorderWidth()));
            }
        }
        if (request.getOverrideWidth() > 0 && request.getOverrideHeight() > 0) {
            requestOptions = requestOptions.override(request.getOverrideWidth(), request.getOverrideHeight());
        }
        // A blurred image takes the place of any circle, corner or custom transformation set
        // above, since this is the last transform() call in this path.
        if (request.isBlur()) {
            requestOptions = requestOptions.transform(new BlurTransformation(10, 10));
        }
        // Cross-fade runs only for animated requests, and the other path turns transitions off
        // explicitly.
        TransitionOptions transitionOptions;
        if (request.isAnimated()) {
            transitionOptions = DrawableTransitionOptions.withCrossFade();
        } else {
            transitionOptions = new DrawableTransitionOptions().dontTransition();
        }
        // The load listener is put into TimingInterceptor under the URL before the request starts,
        // so it is in place when the load runs. Both callbacks of the request listener remove it
        // again.
        registerUrlListener(request);
        RequestListener requestListener = createRequestListener(request);
        CornerType cornerType = request.getCornerType();
        if (cornerType == null) {
            // Without a corner type, the options built so far are applied unchanged, together with
            // the transition and the reporting listener.
            return requestBuilder.apply(requestOptions).transition(transitionOptions).listener(requestListener);
        } else {
            // A corner radius of zero or less falls back to 10, so a radius of 0 gives 10 and a
            // radius of 16 gives 16.
            int radius = request.getCornerRadius() > 0 ? request.getCornerRadius() : 10;
            RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(radius, 0, request.getCornerType());
            // In this branch a placeholder or error id that is a color resource becomes a shape
            // rounded on the same corners as the image.
            int defaultPlaceHolder = request.getPlaceholderResId();
            int errorResId = request.getErrorPlaceholderResId();
            RequestOptions options;
            if (ImageUtils.isColorResource(App.getApplication(), defaultPlaceHolder)) {
                options = requestOptions.placeholder(createCornerDrawable(defaultPlaceHolder, radius, cornerType));
            } else {
                options = requestOptions.placeholder(defaultPlaceHolder);
            }
            if (ImageUtils.isColorResource(App.getApplication(), errorResId)) {
                options = options.error(createCornerDrawable(errorResId, radius, cornerType));
            } else {
                options = options.error(errorResId);
            }
            // This branch casts the target to ImageView and reads its scale type to choose the
            // crop or fit step that runs before the corner transformation.
            ImageView imageView = (ImageView) request.getTargetView();
            if (imageView.getScaleType() == ImageView.ScaleType.CENTER || imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                // transforms() replaces any corner, circle, custom or blur transformation set
                // earlier with crop-then-round.
                requestOptions = options.transforms(new Transformation[]{new CenterCrop(), roundCornersTransformation});
            } else if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER || imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                requestOptions = options.transforms(new Transformation[]{new FitCenter(), roundCornersTransformation});
            } else {
                // dontTransform() clears every transformation set above before adding the corner
                // transformation alone, so the image is rounded without any crop or fit step.
                requestOptions = options.dontTransform().transform(roundCornersTransformation);
            }
            // thumbnail() shows the placeholder resource, loaded through its own rounded request,
            // while the main load runs. error(RequestBuilder) starts the rounded error-resource
            // request if the main load fails.
            return requestBuilder.apply(requestOptions)
                    .transition(transitionOptions)
                    .thumbnail(loadRoundedDrawable(request.getContext(), roundCornersTransformation, defaultPlaceHolder, radius))
                    .error(loadRoundedDrawable(request.getContext(), roundCornersTransformation, errorResId, radius))
                    .listener(requestListener);
        }

    }

    /**
     * The URL is read once, when the request is built, and it keys the listener and record
     * removals in both callbacks.
     */
    private RequestListener createRequestListener(final ImageRequest request) {
        final String url = request.getUrl();
        return new RequestListener() {

            // On failure the report carries statusV2 "0" and the error message. A missing timing
            // record is replaced by one with duration 0 and status "0", so a report is always
            // sent.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                e.printStackTrace();
                if (request.getCallback() != null) {
                    request.getCallback().onError(e.getMessage());
                }
                if (!TextUtils.isEmpty(url)) {
                    // The per-URL progress listener is dropped before the record is read, so no
                    // further updates reach it for this load.
                    TimingInterceptor.removeListener(url);
                }
                LoadParams loadParams = TimingInterceptor.getRecord(url);
                if (loadParams == null) {
                    loadParams = new LoadParams()
                            .setUrl(url)
                            .setDuration(0L)
                            .setStatus("0");
                }
                loadParams.setStatusV2("0");
                loadParams.setErrorMsg(e.getMessage());
                // The record is removed after it is read, so a later load of the same URL starts
                // with no leftover timing.
                TimingInterceptor.removeRecord(url);
                // fromPage is filled only when extended reporting is on. Otherwise the report
                // leaves it as the record had it.
                if(ImageReporter.extendedReportEnabled){
                    logFragmentPath(target, loadParams);
                }
                // Both callbacks report with load type 11 and differ by statusV2, which is "0"
                // here and "1" on success.
                ImageReporter.report(loadParams.setLoadType(11));
                // Returning false leaves the default handling to Glide, which shows the error
                // drawable here and sets the resource on success.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                             DataSource dataSource, boolean isFirstResource) {
                // The loop count is applied only for a GifDrawable resource and a positive count.
                if (resource instanceof GifDrawable && request.getGifLoopCount() > 0) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    gifDrawable.setLoopCount(request.getGifLoopCount());
                }
                if (request.getCallback() != null) {
                    request.getCallback().onSuccess();
                }
                if (!TextUtils.isEmpty(url)) {
                    TimingInterceptor.removeListener(url);
                }
                LoadParams loadParams = TimingInterceptor.getRecord(url);
                // Unlike the failure path, a success with no timing record sends no report at all.
                if (loadParams == null) {
                    TimingInterceptor.removeRecord(url);
                    return false;
                }
                // A Bitmap comes from asBitmap requests. A BitmapDrawable reports its minimum
                // size, which for a BitmapDrawable follows the bitmap's size. GIFs and other
                // drawables leave width and height as the record had them.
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
                // Success is marked with statusV2 "1". The failure path uses "0".
                loadParams.setStatusV2("1");
                if (ImageReporter.extendedReportEnabled) {
                    logFragmentPath(target, loadParams);
                }
                ImageReporter.report(loadParams.setLoadType(11));
                TimingInterceptor.removeRecord(url);
                return false;
            }
        };
    }

    /**
     * Maps type 0 to asBitmap, 1 to asFile, 2 to asDrawable and 3 to asGif, and sends any other
     * value to asDrawable. It then attaches a model. It returns null only when no RequestManager
     * is available.
     */
    private RequestBuilder buildRequestByType(ImageRequest request, int requestType) {
        Context context = null;
        if (request.getContext() != null) {
            context = request.getContext();
        }
        if (context == null && request.getFragment() != null) {
            context = request.getFragment().getContext();
        }
        RequestManager requestManager = getRequestManager(request);
        if (requestManager == null) {
            return null;
        }
        RequestBuilder requestBuilder;
        if (requestType == 2) {
            requestBuilder = requestManager.asDrawable();
        } else if (requestType == 1) {
            requestBuilder = requestManager.asFile();
        } else if (requestType == 0) {
            requestBuilder = requestManager.asBitmap();
        } else if (requestType == 3) {
            requestBuilder = requestManager.asGif();
        } else {
            requestBuilder = requestManager.asDrawable();
        }
        // The model is picked in this order: URL, then loading resource, then an existing file,
        // then a URI. From load(), a nonzero loading resource only reaches here with asGif,
        // unless the placeholder step threw. An empty string is the last resort, so a builder is
        // still returned.
        if (!TextUtils.isEmpty(request.getUrl())) {
            requestBuilder = requestBuilder.load(request.getUrl());
        } else if (request.getLoadingResId() != 0) {
            requestBuilder = requestBuilder.load(Integer.valueOf(request.getLoadingResId()));
        } else if (request.getFile() != null && request.getFile().exists()) {
            requestBuilder = requestBuilder.load(request.getFile());
        } else if (request.getUri() != null) {
            requestBuilder = requestBuilder.load(request.getUri());
        } else {
            requestBuilder = requestBuilder.load("");
        }
        return requestBuilder;
    }

    private void registerUrlListener(ImageRequest request) {
        String url = request.getUrl();
        ImageLoadListener listener = request.getLoadListener();
        // A listener is registered only when there is both a listener and a non-empty URL, because
        // the URL is the key TimingInterceptor uses.
        if (listener != null && !TextUtils.isEmpty(url)) {
            TimingInterceptor.putListener(url, listener);
        }
    }

    /**
     * Decodes the resource at half width and half height, preferring RGB_565 at two bytes per
     * pixel. For example, a 400 by 300 drawable becomes a 200 by 150 bitmap of about 60,000 bytes.
     */
    private Bitmap decodeSampledBitmap(Resources res, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        int inSampleSize = 2;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    /**
     * The color argument is a color resource id, resolved against the application context.
     * setCornerRadii takes eight floats, as x and y pairs for top-left, top-right, bottom-right
     * and bottom-left. For example, LEFT with radius 10 gives {10,10,0,0,0,0,10,10}. A corner type
     * not matched by any branch leaves all corners square.
     */
    private Drawable createCornerDrawable(int color, int radius, CornerType cornerType) {
        int topLeft = 0, topRight = 0, bottomLeft = 0, bottomRight = 0;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(App.getApplication(), color));
        if (cornerType == CornerType.ALL) {
            topLeft = bottomLeft =
                    topRight = bottomRight = radius;
        } else if (cornerType == CornerType.LEFT) {
            topLeft = bottomLeft = radius;
        } else if (cornerType == CornerType.RIGHT) {
            topRight = bottomRight = radius;
        } else if (cornerType == CornerType.TOP_LEFT) {
            topLeft = radius;
        } else if (cornerType == CornerType.BOTTOM_LEFT) {
            bottomLeft = radius;
        } else if (cornerType == CornerType.TOP_RIGHT) {
            topRight = radius;
        } else if (cornerType == CornerType.BOTTOM_RIGHT) {
            bottomRight = radius;
        }
        gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return gradientDrawable;
    }

    /**
     * Builds a placeholder drawable: a rounded shape for a color resource, otherwise a rounded bitmap.
     */
    private Drawable createPlaceholder(Resources resources, int defaultPlaceHolder,
                                       ImageRequest request) {
        Drawable drawable;
        // The color check uses the request's context, while the bitmap branch decodes from the
        // resources passed in.
        if (ImageUtils.isColorResource(request.getContext(), defaultPlaceHolder)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(resources.getColor(defaultPlaceHolder));
            int radius = 0;
            if (request.getCornerRadius() > 0) {
                radius = request.getCornerRadius();
            } else if (request.isCircle()) {
                // A circle with no corner radius uses half the smaller override side as its
                // radius. For example, an override of 120 by 80 gives 40, and no override gives 0,
                // which is a square shape.
                radius = Math.min(request.getOverrideWidth(), request.getOverrideHeight()) / 2;
            }
            gradientDrawable.setCornerRadii(
                    new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            drawable = gradientDrawable;
        } else {
            // The placeholder bitmap is decoded at half size through decodeSampledBitmap, then
            // wrapped so that its corners can be rounded.
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
                    .create(resources, decodeSampledBitmap(resources, defaultPlaceHolder));
            drawable = roundedBitmapDrawable;
            if (request.getCornerRadius() > 0) {
                roundedBitmapDrawable.setCornerRadius(request.getCornerRadius());
            }
            // setCircular runs after the corner radius, so for a circle it decides the final
            // rounding and replaces any radius set just before.
            if (request.isCircle()) {
                roundedBitmapDrawable.setCircular(true);
            }
        }
        return drawable;
    }

    /**
     * Rounded placeholders are built only for a circle or a positive corner radius. Otherwise the
     * placeholder and error ids go straight through.
     */
    private RequestOptions applyPlaceholderOptions(RequestOptions options, ImageRequest request) {
        if (request.isCircle() || request.getCornerRadius() > 0) {
            Resources resources = request.getContext().getResources();
            // The placeholder and the error drawable are each built separately, so a bitmap
            // resource is decoded once for each of them.
            return options.placeholder(createPlaceholder(resources, request.getPlaceholderResId(), request))
                    .error(createPlaceholder(resources, request.getErrorPlaceholderResId(), request));
        }
        return options
                .placeholder(request.getPlaceholderResId())
                .error(request.getErrorPlaceholderResId());
    }

    /**
     * Runs a separate drawable request for a resource id through Glide.with(context), not through
     * the fragment's manager. dontTransform() clears defaults, so only the corner transformation
     * shapes the result. The radius parameter is not read.
     */
    private RequestBuilder<Drawable> loadRoundedDrawable(final Context context,
                                            RoundCornersTransformation roundCornersTransformation, int resourceId, int radius) {
        return Glide.with(context)
                .asDrawable()
                .load(Integer.valueOf(resourceId))
                .apply(new RequestOptions()
                        .dontTransform()
                        .transform(roundCornersTransformation));
    }

    /**
     * Maps the root view of every attached fragment, nested ones included, to its fragment. It
     * then walks up from the view until it meets a mapped view, the activity's content view or a
     * parent that is not a View. The first mapped view met going upward belongs to the innermost
     * enclosing fragment.
     */
    @Nullable
    private Fragment findFragment(View view, FragmentActivity activity) {
        if (view == null || activity == null) {
            return null;
        }
        ArrayMap<View, Fragment> fragments = new ArrayMap<>();
        fragments.clear();
        collectFragments(activity.getSupportFragmentManager().getFragments(),fragments);
        Fragment fragment = null;
        View rootView = activity.findViewById(android.R.id.content);
        // If the content view lookup returns null, equals() never matches, and the walk stops only
        // at a mapped view or a parent that is not a View.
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

    /**
     * Walks depth-first through each fragment and its child fragments. A null fragment or one
     * without a view is skipped together with its children, because the recursion comes after the
     * check.
     */
    private static void collectFragments(@Nullable Collection<Fragment> currentFragmentList,Map<View, Fragment> fragments){
        if(currentFragmentList == null){
            return;
        }
        for(Fragment fragment : currentFragmentList){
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
     * activity name. Only ViewTarget targets with a non-null view are
     * handled.
     */
    private void logFragmentPath(Target target,LoadParams loadParams){
        if(target == null || loadParams == null){
            return;
        }
        if(!(target instanceof ViewTarget)){
            return;
        }
        ViewTarget viewTarget = (ViewTarget) target;
        View view = viewTarget.getView();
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
            // Each step prepends "." and then the name, walking outward. For a FeedFragment inside
            // a HomeFragment, the builder holds ".FeedFragment" and then
            // ".HomeFragment.FeedFragment", and the activity name is added in front afterwards.
            fragmentPathBuild.insert(0,fragment.getClass().getSimpleName());
            fragmentPathBuild.insert(0,".");
            Fragment parentFragment = fragment.getParentFragment();
            // A fragment reported as its own parent ends the loop, so the walk cannot repeat the
            // same fragment forever.
            fragment = parentFragment != fragment ? parentFragment : null;
        }
        fragmentPathBuild.insert(0,fragmentActivity.getClass().getSimpleName());
        loadParams.setFromPage(fragmentPathBuild.toString());
    }
}
