/*
 * Builds a popup ad view that hosts a JavaScript-enabled WebView inside a frame docked to one
 * screen edge, with an optional close button. The constructor clamps the requested size to bounds
 * taken from the display, builds the container, wrapper, contentLayout and WebView tree, and
 * starts loading the ad URL while the wrapper stays GONE. show() animates the wrapper in, and only
 * when that animation ends does it set opened and notify the manager. The page calls back through
 * the bridge exposed as "gotoAds", and its link-opening methods act only while opened is true.
 * dismiss() notifies the manager, hides the wrapper and calls release() to destroy the WebView,
 * and detaching from the window releases it too.
 */
package com.rentanix.adlib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("deprecation")
public class AdlibPopView extends RelativeLayout {
	RelativeLayout container;
	FrameLayout wrapper;
	LinearLayout contentLayout;
	/**
	 * Held weakly, but contentLayout keeps a strong reference as its child until release() removes
	 * it, then clears and nulls this field; dismiss() and the bridge treat a null or empty
	 * reference as already closed.
	 */
	WeakReference<NonLeakingWebView> webView = null;
	/**
	 * Stays null in the "N" layout, which builds no close button.
	 */
	ImageView closeButton = null;
	AdlibManager manager;
	/**
	 * position 1 docks to the top, 4 to the left, 3 to the right, and any other value to the
	 * bottom; width, height, maxWidth, maxHeight and margin are in dp, and anim type 11 means
	 * fade, any other value slide.
	 */
	int showAnimType, hideAnimType, width, height, maxHeight, maxWidth, position, margin;
	/**
	 * True only from the end of the show animation until dismiss() starts, so link requests that
	 * arrive before the popup is fully shown or while it closes are dropped.
	 */
	boolean opened;
	/**
	 * Only its scheme and authority are used, to decide which navigations stay inside the WebView.
	 */
	String adUrl;

	/**
	 * Every navigation is consumed by returning true, so the WebView never loads a URL by its own
	 * default handling.
	 */
	final class PopWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView v, String url) {
			if (origin(url).equals(origin(adUrl))) v.loadUrl(url); // only the ad's own pages get the bridge
			else if (opened) {
				// If no activity can handle the URL, the exception is swallowed and the click does
				// nothing.
				try {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				catch (Exception e) {}
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel(); // Refuse pages with invalid SSL certificates
		}
	}

	/**
	 * Adds no behaviour, so the default chrome callbacks apply.
	 */
	final class PopChromeClient extends WebChromeClient {
	}

	/**
	 * Creates no child views; show() and dismiss() use the views that only the full constructor
	 * builds.
	 */
	public AdlibPopView(Context context) {
		super(context);
	}

	/**
	 * The context must be an Activity, since it is cast to read the display and the content view's
	 * offset.
	 */
	public AdlibPopView(Context context, int reqWidth, int reqHeight, String url, int pos, int marginDp,
			int bgColor, int closeIcon, int closeFrame, int showAnim, int hideAnim, String closable, AdlibManager man) {
		super(context, null);
		manager = man;
		position = pos;
		margin = marginDp;
		showAnimType = showAnim;
		hideAnimType = hideAnim;
		opened = false;
		adUrl = url;
		// "N" builds a plain rectangular frame with no close button; any other value builds a
		// rounded frame with a close button and reserves more space for it.
		if (closable.equals("N")) {
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();
            // Subtracts the content view's top offset in the window, so the height excludes
            // whatever sits above the app content.
            int screenHeight = display.getHeight() - ((Activity) context).getWindow().findViewById(android.R.id.content).getTop();
            // For top or bottom docking the margin lies on the vertical axis and is taken off the
            // height with 15 dp of slack; side docking takes off only the slack.
            int mg = 0;
            if (position != 4 && position != 3) {
                mg = margin + 15;
            }
            else mg = 15;
            // The tiers test raw pixels but subtract dp: a portrait 1080 px width at density 3
            // gives pxToDp 360, and since 1080 is at least 700 the maxWidth is 310.
            if (screenWidth <= screenHeight) {
            	if (screenWidth >= 1200) {
            		maxWidth = pxToDp(screenWidth) - 90;
            	}
            	else if (screenWidth >= 700) {
            		maxWidth = pxToDp(screenWidth) - 50;
            	}
            	else {
            		maxWidth = pxToDp(screenWidth) - 25;
            	}
            }
            else {
            	if (screenWidth >= 1200) {
            		maxWidth = pxToDp(screenWidth) - 200;
            	}
            	else if (screenWidth >= 700) {
            		maxWidth = pxToDp(screenWidth) - 140;
            	}
            	else {
            		maxWidth = pxToDp(screenWidth) - 90;
            	}
            }
            // Example: a 1800 px usable height at density 3 is 600 dp; bottom docking with a
            // margin of 10 makes mg 25, so maxHeight is 575.
            maxHeight = pxToDp(screenHeight) - mg;
            // A request that fits is kept exactly; otherwise fitToBounds scales it down and keeps
            // its aspect ratio.
            if (reqWidth <= maxWidth && reqHeight <= maxHeight) {
            	width = reqWidth;
            	height = reqHeight;
            }
            else {
            	fitToBounds(reqWidth, reqHeight);
            }
            // The padding puts the margin on the edge the popup docks to, pushing the frame
            // inward.
            if (position == 1) setPadding(0, dpToPx(margin), 0, 0);
            else if (position == 4) setPadding(dpToPx(margin), 0, 0, 0);
			else if (position == 3) setPadding(0, 0, dpToPx(margin), 0);
			else setPadding(0, 0, 0, dpToPx(margin));
			container = new RelativeLayout(context);
			container.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			addView(container);
			wrapper = new FrameLayout(context);
			// The frame is 4 dp larger than the WebView, so the centered content leaves a 2 dp
			// band of bgColor on each side.
			RelativeLayout.LayoutParams wrap = new RelativeLayout.LayoutParams(
					dpToPx(width + 4), dpToPx(height + 4));
			if (position == 1) wrap.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			else if (position == 4) wrap.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else if (position == 3) wrap.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			else wrap.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if (position == 4 || position == 3)	wrap.addRule(RelativeLayout.CENTER_VERTICAL);
			else wrap.addRule(RelativeLayout.CENTER_HORIZONTAL);
			wrapper.setLayoutParams(wrap);
			// Stays hidden until show() animates it in.
			wrapper.setVisibility(View.GONE);
			contentLayout = new LinearLayout(context);
			FrameLayout.LayoutParams content = new FrameLayout.LayoutParams(
					dpToPx(width + 4), dpToPx(height + 4));
			content.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			contentLayout.setLayoutParams(content);
			contentLayout.setGravity(Gravity.CENTER);
			ShapeDrawable sd = new ShapeDrawable(new RectShape());
            sd.getPaint().setColor(bgColor);
            contentLayout.setBackgroundDrawable(sd);
            // The only WebView instance is created here; every later call reads it back through
            // the weak reference.
            webView = new WeakReference<NonLeakingWebView>(new NonLeakingWebView(context));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            	webView.get().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView.get().setLayoutParams(new RelativeLayout.LayoutParams(
					dpToPx(width), dpToPx(height)));
            webView.get().setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // JavaScript is required both for the page to reach the bridge and for onReady to call
            // the page's setWidthAndHeight.
            webView.get().getSettings().setJavaScriptEnabled(true);
            webView.get().setWebViewClient(new PopWebViewClient());
            webView.get().setWebChromeClient(new PopChromeClient());
            // Page scripts reach the AndroidBridge methods under the name gotoAds.
            webView.get().addJavascriptInterface(new AndroidBridge(), "gotoAds");
            webView.get().loadUrl(url);
            wrapper.addView(contentLayout);
            contentLayout.addView(webView.get());
			container.addView(wrapper);
		}
		else {
			// The closable branch repeats the sizing with larger deductions, 40 dp vertical slack
			// and wider width cuts, to leave room for the close button.
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight() - ((Activity) context).getWindow().findViewById(android.R.id.content).getTop();
            int mg = 0;
            if (position != 4 && position != 3) {
                mg = margin + 40;
            }
            else mg = 40;
            if (screenWidth <= screenHeight) {
            	if (screenWidth >= 1200) {
            		maxWidth = pxToDp(screenWidth) - 100;
            	}
            	else if (screenWidth >= 700) {
            		maxWidth = pxToDp(screenWidth) - 60;
            	}
            	else {
            		maxWidth = pxToDp(screenWidth) - 45;
            	}
            }
            else {
            	if (screenWidth >= 1200) {
            		maxWidth = pxToDp(screenWidth) - 200;
            	}
            	else if (screenWidth >= 700) {
            		maxWidth = pxToDp(screenWidth) - 150;
            	}
            	else {
            		maxWidth = pxToDp(screenWidth) - 100;
            	}
            }
            maxHeight = pxToDp(screenHeight) - mg;
            if (reqWidth <= maxWidth && reqHeight <= maxHeight) {
            	width = reqWidth;
            	height = reqHeight;
            }
            else {
            	fitToBounds(reqWidth, reqHeight);
            }
            if (position == 1) setPadding(0, dpToPx(margin), 0, 0);
            else if (position == 4) setPadding(dpToPx(margin), 0, 0, 0);
			else if (position == 3) setPadding(0, 0, dpToPx(margin), 0);
			else setPadding(0, 0, 0, dpToPx(margin));
			container = new RelativeLayout(context);
			container.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			addView(container);
			wrapper = new FrameLayout(context);
			RelativeLayout.LayoutParams wrap;
			// The wrapper must hold the content, which is 10 dp larger than the WebView, plus the
			// 31 dp close circle; for 300x250 with closeFrame 1 it is 343x287 dp, otherwise
			// 337x271 dp.
			if (closeFrame == 1) {
				wrap = new RelativeLayout.LayoutParams(
						dpToPx(width + 43), dpToPx(height + 37));
			}
			else {
				wrap = new RelativeLayout.LayoutParams(
						dpToPx(width + 37), dpToPx(height + 21));
			}
			if (position == 1) wrap.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			else if (position == 4) wrap.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else if (position == 3) wrap.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			else wrap.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if (position == 4 || position == 3)	wrap.addRule(RelativeLayout.CENTER_VERTICAL);
			else wrap.addRule(RelativeLayout.CENTER_HORIZONTAL);
			wrapper.setLayoutParams(wrap);
			wrapper.setVisibility(View.GONE);
			contentLayout = new LinearLayout(context);
			// Ten extra dp leaves a 5 dp band of bgColor around the WebView, drawn with rounded
			// corners.
			FrameLayout.LayoutParams content = new FrameLayout.LayoutParams(
					dpToPx(width + 10), dpToPx(height + 10));
			content.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			contentLayout.setLayoutParams(content);
			contentLayout.setGravity(Gravity.CENTER);
			// The eight values are x/y radius pairs for the four outer corners, in pixels rather
			// than dp; the null inset leaves the shape solid.
			final float [] rects = new float [] {10, 10, 10, 10, 10, 10, 10, 10};
			ShapeDrawable sdd = new ShapeDrawable(new RoundRectShape(rects, null, null));
            sdd.getPaint().setColor(bgColor);
            contentLayout.setBackgroundDrawable(sdd);
            // A 31 dp oval of bgColor behind the close icon, placed top-right in the wrapper,
            // while the content sits at the bottom.
            LinearLayout c_layout = new LinearLayout(context);
            FrameLayout.LayoutParams content_c = new FrameLayout.LayoutParams(
            		dpToPx(31), dpToPx(31));
            content_c.gravity = Gravity.RIGHT;
            c_layout.setLayoutParams(content_c);
            c_layout.setGravity(Gravity.CENTER);
            ShapeDrawable sdc = new ShapeDrawable(new OvalShape());
            sdc.getPaint().setColor(bgColor);
            c_layout.setBackgroundDrawable(sdc);
            closeButton = new ImageView(context);
            closeButton.setLayoutParams(new FrameLayout.LayoutParams(
            		dpToPx(31), dpToPx(31)));
            // closeIcon 22 selects one bundled asset and any other value the other; if the asset
            // fails to load, the button shows no image but still dismisses the popup.
            if (closeIcon == 22) {
            	try (InputStream in = context.getAssets().open("adlib_close_bk.png")) {
    				Drawable d = Drawable.createFromStream(in, null);
            		closeButton.setImageDrawable(d);
    			} catch (Exception ez) {}
            }
            else {
            	try (InputStream in = context.getAssets().open("adlib_close_wh.png")) {
    				Drawable d = Drawable.createFromStream(in, null);
            		closeButton.setImageDrawable(d);
    			} catch (Exception ez) {}
            }
            closeButton.setOnClickListener(new OnClickListener() {
	        	@Override
	        	public final void onClick(View v) {
	        		dismiss();
	        	}
	        });
    		webView = new WeakReference<NonLeakingWebView>(new NonLeakingWebView(context));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            	webView.get().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView.get().setLayoutParams(new RelativeLayout.LayoutParams(
					dpToPx(width), dpToPx(height)));
            webView.get().setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.get().getSettings().setJavaScriptEnabled(true);
            webView.get().setWebViewClient(new PopWebViewClient());
            webView.get().setWebChromeClient(new PopChromeClient());
            webView.get().addJavascriptInterface(new AndroidBridge(), "gotoAds");
            webView.get().loadUrl(url);
            // contentLayout is added before c_layout, so the close circle draws over the frame's
            // corner.
            wrapper.addView(contentLayout);
            wrapper.addView(c_layout);
            c_layout.addView(closeButton);
            contentLayout.addView(webView.get());
			container.addView(wrapper);
		}
	}

	/**
	 * Runs from dismiss() and onDetachedFromWindow(); after the first call webView is null, so a
	 * second call only clears the view fields again.
	 */
	protected final void release() {
		// Detaches the container tree from this view first, and contentLayout still holds the
		// WebView until the next steps remove it.
		removeAllViews();
		if (webView != null && webView.get() != null) {
			contentLayout.removeView(webView.get());
			webView.get().destroy();
			// Clearing and nulling the reference is what makes later dismiss() calls and pending
			// onReady posts skip their work.
			webView.clear();
			webView = null;
		}
		closeButton = null;
		container = null;
	}
	
	/**
	 * Scales the request proportionally; when the bounds are wider than tall, height is clamped
	 * before width, otherwise width before height, and integer truncation can drop a dp.
	 */
	private void fitToBounds(int reqWidth, int reqHeight) {
		width = reqWidth;
		height = reqHeight;
		// Example with maxWidth 310 and maxHeight 575 and a request of 400x300: the width ratio is
		// 0.775, so the result is 310x232 and the height check then passes.
		if (maxWidth > maxHeight) {
			if (height > maxHeight) {
				double ratio = (double) maxHeight / height; 
				height = maxHeight;
				width = (int) (ratio * width);
			}
			if (width > maxWidth) {
				double ratio = (double) maxWidth / width; 
				width = maxWidth;
				height = (int) (ratio * height);
			}
		}
		else {
			if (width > maxWidth) {
				double ratio = (double) maxWidth / width; 
				width = maxWidth;
				height = (int) (ratio * height);
			}
			if (height > maxHeight) {
				double ratio = (double) maxHeight / height; 
				height = maxHeight;
				width = (int) (ratio * width);
			}
		}
	}
	
	public final void show() {
		// Type 11 fades in over 300 ms; any other value slides in over 1000 ms from the docked
		// edge, one parent size off-screen.
		if (showAnimType == 11) {
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public final void onAnimationEnd(Animation animation) {
					opened = true;
					manager.onPopShown();
				}
				@Override
				public final void onAnimationRepeat(Animation animation) {
				}
				@Override
				public final void onAnimationStart(Animation animation) {
				}
			});
			wrapper.startAnimation(anim);
			// The wrapper becomes visible right after the animation is attached, so it first
			// appears in the animation's start state rather than at full size in place.
			wrapper.setVisibility(View.VISIBLE);
		}
		else {
			TranslateAnimation anim;
			if (position == 1) anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, -1,
					Animation.RELATIVE_TO_PARENT, 0);
			else if (position == 4) anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, -1,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0);
			else if (position == 3) anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 1,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0);
			else anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 1,
					Animation.RELATIVE_TO_PARENT, 0);
			anim.setDuration(1000);
			// Fill-after keeps the wrapper at its final translated position once the slide ends.
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public final void onAnimationEnd(Animation animation) {
					opened = true;
					manager.onPopShown();
				}
				@Override
				public final void onAnimationRepeat(Animation animation) {
				}
				@Override
				public final void onAnimationStart(Animation animation) {
				}
			});
			wrapper.startAnimation(anim);
			wrapper.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Does nothing once the WebView is released, so repeated calls from the close button, the
	 * bridge or the page do not notify the manager twice.
	 */
	public final void dismiss() {
		if (webView != null && webView.get() != null) {
			// The manager hears onPopClosing before any hiding starts, and onPopClosed only after
			// release().
			manager.onPopClosing();
			// Unhooking the close button stops further taps from starting another close while the
			// hide is still running.
			if (closeButton != null) closeButton.setOnClickListener(null);
			if (hideAnimType == 11) {
				opened = false;
				// This test is true for every API level from 14 up, where the fade is skipped and
				// the view is released at once; the 200 ms fade runs only on lower levels.
				if( android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ) {
					if (webView != null) release();
					manager.onPopClosed();
				}
				else {
					AlphaAnimation anim = new AlphaAnimation(1f, 0f);
					anim.setDuration(200);
					anim.setFillAfter(true);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public final void onAnimationEnd(Animation animation) {
							if (webView != null) release();
							manager.onPopClosed();
						}
						@Override
						public final void onAnimationRepeat(Animation animation) {
						}
						@Override
						public final void onAnimationStart(Animation animation) {
						}
					});
					wrapper.startAnimation(anim);
				}
			}
			else {
				// Cleared before the slide starts, so bridge link calls during the 700 ms exit are
				// ignored.
				opened = false;
				TranslateAnimation anim;
				// Each slide ends one parent size past the docked edge, the reverse of the
				// matching entry in show().
				if (position == 1) anim = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, -1);
				else if (position == 4) anim = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, -1,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0);
				else if (position == 3) anim = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 1,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0);
				else anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 1);
				anim.setDuration(700);
				anim.setFillAfter(true);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public final void onAnimationEnd(Animation animation) {
						// release() is guarded by the null check and runs before the manager is
						// told that the popup has closed.
						if (webView != null) release();
						manager.onPopClosed();
					}
					@Override
					public final void onAnimationRepeat(Animation animation) {
					}
					@Override
					public final void onAnimationStart(Animation animation) {
					}
				});
				wrapper.startAnimation(anim);
			}
		}
	}
	
	/**
	 * Bridge methods are called from a WebView thread rather than the UI thread, so most of them
	 * post their work to handler.
	 */
	public class AndroidBridge {
		/**
		 * Binds to the looper of the thread that builds the view, normally the UI thread, so
		 * posted work runs there.
		 */
		private final Handler handler = new Handler();
		
		@JavascriptInterface
		public void onReady() {
			handler.post(new Runnable() {
	        	@Override
	        	public final void run() {
	        		try {
		        		if (webView.get() != null) {
		        			webView.get().loadUrl(
									"javascript:setWidthAndHeight(" + width + ","
											+ height + ")");
		        		}
	        		} 
	        		catch (Exception e) {}
	        	}
	        });
		}
		
		@JavascriptInterface
		public void loadingEnd() {
			handler.post(new Runnable() {
	        	@Override
	        	public final void run() {
	        		manager.onPopLoaded();
	        	}
	        });
		}

		@JavascriptInterface
		public void close() {
			handler.post(new Runnable() {
	        	@Override
	        	public final void run() {
	        		try {
	        			dismiss();
	        		}
	        		catch (Exception e) {}
	        	}
	        });
		}

		@JavascriptInterface
		public void www(final String url) {
			handler.post(new Runnable() {
	        	@Override
	        	public final void run() {
	        		if (opened) {
	        			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        			try {
	        				getContext().startActivity(intent);
	        			} 
	        			catch (Exception e) {}
	        		}
	        	}
	        });
		}

		@JavascriptInterface
		public void banner(final String url) {
			handler.post(new Runnable() {
	        	@Override
	        	public final void run() {
	        		if (opened) {
	        			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        			try {
	        				getContext().startActivity(intent);
	        			} 
	        			catch (Exception e) {}
	        		}
	        	}
	        });
		}

		@JavascriptInterface
		public void go(final String url) {
			handler.post(new Runnable() {
	        	@Override
	        	public final void run() {
	        		if (opened) {
	        			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        			try {
	        				getContext().startActivity(intent);
	        			} 
	        			catch (Exception e) {}
	        		}
	        	}
	        });
		}

		@JavascriptInterface
		public void go2(final String link, final String url, final String type) {
			handler.post(new Runnable() {
	        	@Override
	        	public final void run() {
	        		if (opened) {
	        			if (link != null && !link.equals("")) {
		        			Handler uHandler = new Handler() {
		        				@Override
		        				public final void handleMessage(Message msg) {
		        					// The request result is ignored
		        				}
		        			};
							new LinkRequester(uHandler).request(link, null);
	        			}
	        			if (type.equals("www")) {
	        				Bundle payload = new Bundle();
		        	        payload.putString("url", url);
		        	        // The in-app browser receives the URL with a type value of 1 in its
		        	        // extras.
		        	        payload.putInt("type", 1);
		        	        Intent intent = new Intent(getContext(), AdlibWebBrowserActivity.class);
		        	        intent.putExtras(payload);
		        	        try {
		        				getContext().startActivity(intent);
		        			} 
		        			catch (Exception e) {}
	        			}
	        			else {
		        			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        			try {
		        				getContext().startActivity(intent);
		        			} 
		        			catch (Exception e) {}
	        			}
	        		}
	        	}
	        });
		}

		@JavascriptInterface
		public void go3(final String url) {
			if (opened) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE); 
				intent.setData(Uri.parse(url));
				// Lists every activity that can handle a browsable VIEW of this URL.
				List<ResolveInfo> acts = getContext().getPackageManager().queryIntentActivities(intent, 0);
				Intent result = null;
				if (acts.size() > 0) {
					for (ResolveInfo res : acts) {
						try {
							String pkg = res.activityInfo.applicationInfo.packageName;
							// indexOf(...) <= 0 accepts a package whose name lacks "miniapp" or
							// starts with it, and the first match is taken.
							if (pkg.indexOf("miniapp") <= 0) {
								// A package with no launch intent yields null here, which throws
								// on the next line; the catch then falls back to the generic
								// intent below.
								result = getContext().getPackageManager().getLaunchIntentForPackage(pkg);
								result.setAction(Intent.ACTION_VIEW);
								result.addCategory(Intent.CATEGORY_BROWSABLE);
								result.setData(Uri.parse(url));
								break;
							}
						}
						catch (Exception e) {
							result = null;
							break;
						}
					}
				}
				// With no matching package or after an error, the URL goes to whatever app the
				// system picks for a browsable VIEW.
				if (result == null) {
					result = new Intent();
					result.setAction(Intent.ACTION_VIEW);
					result.addCategory(Intent.CATEGORY_BROWSABLE);
					result.setData(Uri.parse(url));							
				}
				try {
					getContext().startActivity(result);
				}
				catch (Exception e) {
					
				}
			}
		}

		@JavascriptInterface
		public void goVideo(final String url, final String strReturn) {
			if (opened) {
				Bundle payload = new Bundle();
		        payload.putString("URL", url);
		        if (strReturn == null) payload.putString("RETURN", "");
		        else payload.putString("RETURN", strReturn);
		        try {
		        	Intent intent = new Intent(getContext(), AdlibVideoPlayer.class);
		        	intent.putExtras(payload);
			        getContext().startActivity(intent);
		        }
		        catch (ActivityNotFoundException e) {}
			}
		}
	}
	
	/**
	 * Rounds to the nearest pixel: 31 dp at density 2.625 gives 81.375 + 0.5, which truncates to
	 * 81.
	 */
	private int dpToPx(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * The authority includes any port and user info, so URLs on the same host but a different port
	 * count as different origins.
	 */
	private static String origin(String url) {
		Uri uri = Uri.parse(url);
		return uri.getScheme() + "://" + uri.getAuthority();
	}

	/**
	 * Truncates, unlike dpToPx: 1080 px at density 2.625 gives 411 dp.
	 */
	private int pxToDp(int px) {
		return (int) (px / getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}
}
