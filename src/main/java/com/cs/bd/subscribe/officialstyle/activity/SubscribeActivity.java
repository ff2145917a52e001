/*
 * Shows a configurable purchase screen, filled from static SubscribeData and a billing key that
 * callers set before launch, then queries the store for the listed products and starts a purchase
 * for the chosen one. onCreate runs a fixed sequence: it builds the layout for the style, binds
 * items to slots, loads the banner, wires clicks, sets up billing, starts a timeout thread,
 * registers a home-key receiver and sets window flags. Store callbacks fill subscriptionIds and
 * inAppIds; beginPurchase later reads them to choose "subs" or "inapp", and restored purchases
 * read them to choose a report type. Two background threads watch querySucceeded and
 * pendingQueries and hand off to BillingInfo.redirect when no product query succeeds.
 */
package com.cs.bd.subscribe.officialstyle.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.cs.bd.subscribe.StatusCode;
import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.cs.bd.subscribe.client.param.SubscribeParams;

import com.welnotra.R;

import app.billing.BillingManager;

import billingcore.BaseBillingManager;
import billingcore.PurchaseRecord;
import billingcore.PurchaseResult;
import billingcore.SkuDetails;

import config.BillingInfo;
import config.SubscribeDialog;

import imageloader.ImageLoader;
import imageloader.ImageLoaderTypes.ImageCallBack;
import imageloader.ImageLoaderTypes.Options;
import imageloader.ImageLoaderTypes.Transformation;

import util.ResourceHelper;
import util.SubscribeLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <br>类描述: 官方样式的订阅Activity
 */
public class SubscribeActivity extends Activity {

  /**
   * Static, so setBillingKey must run before the activity is created; initBillingClient passes it
   * to BillingManager.
   */
  private static String billingKey;

  /**
   * Static config that onCreate dereferences without checks, so setSubscribeData must be called
   * before launch; bindSubscribeData reorders its item list in place.
   */
  private static SubscribeData currentSubscribeData;

  private TextView descriptionView;

  private TextView titleView;

  private TextView subTitleView;

  private TextView footerView;

  /**
   * One holder per item_layout_N found in the layout, in N order; slot i maps to
   * getSubscribeItems().get(i) after bindSubscribeData has reordered the list.
   */
  private List<SubscribeItemHolder> itemViews;

  private Button closeButtonTop;

  private Button closeButtonBottom;

  private TextView closeTextView;

  private Button confirmButton;

  private TextView moreTextView;

  /**
   * After initStyle this is in 1..7 and picks layout subscribe_style_N; 6 and 7 also switch theme
   * and banner handling, and 3 swaps title backgrounds.
   */
  private int showStyle;

  /**
   * IDs of items that received a slot, in slot order; both store queries and the transit reports
   * use this list.
   */
  private List<String> subscribeSkuIds = new ArrayList<>();
  /**
   * Filled from the inapp query response; membership decides the billing type in beginPurchase and
   * the report type for restored purchases.
   */
  private List<String> inAppIds = new ArrayList<>();
  /**
   * Filled from the subs query response; a restored purchase whose ID is listed here is reported
   * with type "1".
   */
  private List<String> subscriptionIds = new ArrayList<>();
  /**
   * Details returned by the subs query, appended in response order.
   */
  private List<SkuDetails> subsSkuDetails = new ArrayList<>();

  private BillingManager billingClient;

  /**
   * Set true by whichever store query returns at least one product; both watcher threads and the
   * BILLING_UNAVAILABLE branch read it.
   */
  private boolean querySucceeded = false;

  //标记订阅查询异步还在进行中,包含sub和inApp两个检查
  private int pendingQueries = 2;

  private Context activityContext;

  private String cfgType;  // 当前订阅的配置类型
  /**
   * Set by bindSubscribeData to the default or first item and replaced on each item click;
   * purchase records are matched against it.
   */
  private String selectedSubscribeId;
  /**
   * Assigned only when an item is clicked, so it stays 0 until then.
   */
  private int selectedPriceId;
  /**
   * Rebuilt on every purchase update from the status code, then given the records that match
   * selectedSubscribeId.
   */
  private PurchaseResult purchaseResult;

  /**
   * Holds the product ID of the last restored purchase that matched a slot.
   */
  private String purchasingSubscribeId;


  /**
   * Static alias of billingClient, assigned before startSetup, so the purchase-update listener can
   * re-query through getPurchaseHelper.
   */
  private static BillingManager purchaseHelper;

  //是否正在购买
  private boolean purchaseInProgress = false;
  /**
   * Set by beginPurchase to "inapp" or "subs"; the update listener reuses it for dialogs and
   * failure reports.
   */
  private String billingType;

  /**
   * Returns a new, stateless instance on every call; it is only passed through to BillingInfo.
   */
  private static SubscribeParams getSubscribeParams() {
    return new SubscribeParams();
  }

  //获取订阅配置
  private static SubscribeData getSubscribeData() {
    return currentSubscribeData;
  }

  /**
   * A new BillingInfo is created per call, so no state carries between report or redirect calls
   * made here.
   */
  private static BillingInfo getDefaultBillingInfo() {
    return new BillingInfo();
  }

  public static BillingManager getPurchaseHelper() {
    return purchaseHelper;
  }

  /**
   * A new dialog helper is created for each purchase that is shown.
   */
  private static SubscribeDialog getDefaultDialog() {
    return new SubscribeDialog();
  }

  public static void setBillingKey(String key) {
    billingKey = key;
  }

  public static void setSubscribeData(SubscribeData subscribeData) {
    currentSubscribeData = subscribeData;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // The order matters: initStyle sets the content view and finds every view that
    // bindSubscribeData writes to, and bindSubscribeData fills subscribeSkuIds before
    // initBillingClient, whose setup callback queries those IDs.
    super.onCreate(savedInstanceState);
    activityContext = this;

    cfgType = getIntent().getStringExtra("cfgType");

    initStyle();
    bindSubscribeData();
    loadBanner();
    setupActions();
    initBillingClient();
    startTimeoutCheck();
    registerHomeKeyReceiver();
    setupWindowFlags();
  }

  /**
   * 加载banner图.
   */
  private void loadBanner() {
    final View bannerView = findViewById(R.id.banner);
    // A banner URL that is empty or the literal text "null" is treated as absent, and only a log
    // line is written.
    if (!currentSubscribeData.getBanner().isEmpty() && !currentSubscribeData.getBanner()
        .equals("null")) {
      // Posting defers loading until after layout, so the requested width and height are the
      // measured banner size instead of 0.
      bannerView.post(new Runnable() {
            @Override
            public void run() {
              ImageLoader.getInstance(getBaseContext()).loadImage("banner", getSubscribeData().getBanner(),
                      new Options(bannerView.getWidth(), bannerView.getHeight(), true),
                      new Transformation() {
                        // Identity transform: the loaded bitmap is used unchanged.
                        @Override
                        public Bitmap transform(Bitmap bitmap) {
                          return bitmap;
                        }
                      }, new ImageCallBack() {
                        @Override
                        public void onImageLoaded(String path, Bitmap bitmap, String extra) {
                          // In styles 6 and 7 the banner view is cast to ImageView and given the
                          // bitmap; other layouts get it as a background, so the banner's view
                          // type must match its style.
                          if (showStyle == 6 ||
                              showStyle == 7) {
                            ((ImageView) bannerView).setImageBitmap(bitmap);
                          } else {
                            bannerView.setBackground(new BitmapDrawable(getResources(), bitmap));
                          }
                        }
                      });
            }
          }
      );
    } else {
      SubscribeLog.info("Subscribe Bannner url is null.");
    }
  }


  /**
   * 绑定订阅相关数据.
   */
  private void bindSubscribeData() {

    // Each slot is hidden first, so any slot that gets no item below stays GONE.
    titleView.setText(currentSubscribeData.getTitle());
    subTitleView.setText(currentSubscribeData.getSubTitle());
    descriptionView.setText(currentSubscribeData.getDescription());

    confirmButton.setText(currentSubscribeData.getButtonConfirmText());
    moreTextView.setText(currentSubscribeData.getMoreText());

    for (SubscribeItemHolder item : itemViews) {
      item.itemLayout.setVisibility(View.GONE);
    }
    // With no slots there is nothing to select and no IDs are collected, so both queries later see
    // an empty list and only decrement pendingQueries.
    if (itemViews.size() == 0) {
      return;
    }

    // The item whose priceId equals the default is moved to index 0, so the pre-checked first slot
    // shows it. Example: priceIds [10,20,30] with default 20 become [20,10,30],
    // selectedSubscribeId is 20's ID, and slot 0 is checked. If several items match, the last one
    // wins.
    if (currentSubscribeData.getDefaultSelectPrice() > 0) {
      int defaultPrice = currentSubscribeData.getDefaultSelectPrice();
      boolean foundDefaultSub = false;
      SubscribeData.SubscribeItem tempItem = null;
      for (SubscribeData.SubscribeItem item : currentSubscribeData.getSubscribeItems()) {
        if (item.getPriceId() == defaultPrice) {
          foundDefaultSub = true;
          selectedSubscribeId = item.getSubscribeId();
          if (itemViews.size() != 0) {
            itemViews.get(0).checkBox.setChecked(true);
            //确保第一个item为选中state
            tempItem = item;
          }
          continue;
        }
      }
      if (tempItem != null) {
        // This mutates the shared static list, so the click handler's index lookup sees the same
        // reordered order as the slots.
        currentSubscribeData.getSubscribeItems().remove(tempItem);
        currentSubscribeData.getSubscribeItems().add(0, tempItem);
      }
      //未找到默认价格时，选择第一个item进行取值
      if (!foundDefaultSub && itemViews.size() != 0) {
        selectedSubscribeId = currentSubscribeData.getSubscribeItems().get(0).getSubscribeId();
        itemViews.get(0).checkBox.setChecked(true);

      }
    } else {
      // If no default price is set (0 or below), the first item is selected.
      if (itemViews.size() != 0) {
        selectedSubscribeId = currentSubscribeData.getSubscribeItems().get(0).getSubscribeId();
        itemViews.get(0).checkBox.setChecked(true);
      }
    }


    // Items pair with slots only up to the smaller count. For example, 4 items and 3 slots show 3
    // items, and the fourth is neither shown nor queried.
    for (int i = 0; i < currentSubscribeData.getSubscribeItems().size(); i++) {
      if (i >= itemViews.size()) {
        break;
      }
      SubscribeData.SubscribeItem item = currentSubscribeData.getSubscribeItems().get(i);
      subscribeSkuIds.add(item.getSubscribeId());

      SubscribeItemHolder holder = itemViews.get(i);
      holder.titleView.setText(item.getItemTitle());
      // A subtitle of the literal text "null" is shown as empty.
      holder.subTitleView
          .setText(item.getItemSubTitle().equals("null") ? "" : item.getItemSubTitle());

      if (!item.getLabel().isEmpty()) {
        holder.labelView.setText(item.getLabel());
        holder.labelView.setVisibility(View.VISIBLE);
        // In style 3 a labelled item's title gets a per-slot drawable; slot index 0 uses
        // btn_item_price_1_corner.
        if (showStyle == 3) {
          holder.titleView.setBackgroundResource(new ResourceHelper(this).getDrawableId(
              "btn_item_price_" + (i + 1) + "_corner"));
        }
      }
      // The tag lets the click handler recover this holder from the clicked view.
      holder.itemLayout.setTag(holder);
      holder.itemLayout.setVisibility(View.VISIBLE);
      holder.subscribeId = item.getSubscribeId();
      holder.priceId = item.getPriceId();
    }
  }

  //布局Activity的样式
  private void initStyle() {
    Intent i = getIntent();
    // A missing extra gives 0, which fails the range check below and becomes style 4.
    showStyle = i.getIntExtra("showStyle", 0);
    if (showStyle == 6 || showStyle == 7) {
      // The theme is applied before setContentView below, because a theme must be set before the
      // layout is inflated.
      setTheme(R.style.dialogStyle);
      getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      setFinishOnTouchOutside(false);
    }
    boolean validStyle = 1 <= showStyle && showStyle <= 7;
    if (!validStyle) {
      SubscribeLog.debug("Subscribe show style illegal,use default Style.");
      // Any value outside 1..7 falls back to 4, so the layout loaded is subscribe_style_4.
      showStyle = 4;
    }
    setContentView(new ResourceHelper(this).getLayoutId("subscribe_style_" + showStyle));
    titleView = findViewById(R.id.title);
    subTitleView = findViewById(R.id.subTitle);
    descriptionView = findViewById(R.id.description);
    moreTextView = findViewById(R.id.more);
    footerView = findViewById(R.id.footer);
    closeButtonTop = findViewById(R.id.closeTop);
    closeButtonBottom = findViewById(R.id.closeBottom);
    closeTextView = findViewById(R.id.closeText);
    confirmButton = findViewById(R.id.confirm);
    // The product slots are item_layout_1, item_layout_2, ... as far as the layout has them.
    itemViews = new ArrayList<>();
    // The loop ends at the first N with no matching view, so slots must be numbered contiguously
    // from 1; a gap hides every later slot.
    for (int n = 1; ; n++) {
      RelativeLayout layout = findViewById(new ResourceHelper(this).getId("item_layout_" + n));
      if (layout == null) {
        break;
      }
      SubscribeItemHolder holder = new SubscribeItemHolder();
      holder.itemLayout = layout;
      holder.titleView = layout.findViewById(R.id.itemTitle);
      holder.subTitleView = layout.findViewById(R.id.itemSubTitle);
      holder.checkBox = layout.findViewById(R.id.itemCheckBox);
      holder.labelView = layout.findViewById(R.id.itemLabel);
      itemViews.add(holder);
    }
  }

  /**
   * 等待商品查询全部结束后检查查询结果.
   */
  private void startPendingCheck() {
    // Polls every 500 ms on a background thread until both query callbacks have brought
    // pendingQueries to 0, then redirects if neither query found a product.
    new Thread(new Runnable() {
      @Override
      public void run() {
        while (pendingQueries > 0) {
          try {
            Thread.sleep(500 );
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        if (!querySucceeded) {
          getDefaultBillingInfo().redirect(activityContext, getSubscribeParams());
        }
      }
    }).start();
  }

  /**
   * 启动超时约束查询逻辑
   */
  private void startTimeoutCheck() {
    // Waits 3000 ms on a background thread and redirects unless a query has succeeded by then; it
    // ignores pendingQueries, so it fires even if queries are still running.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Thread.sleep(3 * 1000 );
        } catch (InterruptedException e) {
          e.printStackTrace();
          return;
        }
        if (querySucceeded) {
          return;
        }
        getDefaultBillingInfo().redirect(activityContext, getSubscribeParams());
      }
    }).start();
  }


  //BillingFlow launch for purchase
  public void beginPurchase() {
    // This flag stops the home-key receiver from relaunching the screen while the billing flow is
    // showing; onResume clears it.
    purchaseInProgress = true;
    SubscribeLog.debug("购买商品里的订阅集合: " + subscriptionIds.toString()   );
    // The selected ID is treated as inapp only if the inapp query returned it; any other ID,
    // including one neither query returned, is bought as "subs".
    if (inAppIds.contains(selectedSubscribeId)) {
      billingType = "inapp";
    } else {
      billingType = "subs";
    }
    final String productId = selectedSubscribeId;
    // Queries only the selected product. An empty result is reported as a failure, and a store
    // status of OK with no product is reported as ITEM_UNAVAILABLE, so the report separates
    // "product missing" from a transport error.
    billingClient.querySkuDetailsAsync(billingType, Collections.singletonList(productId),
        new BaseBillingManager.SkuDetailsListener() {
          @Override
          public void onSkuDetailsResponse(StatusCode responseBody, List<SkuDetails> skuDetailsList) {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
              StatusCode code = responseBody == StatusCode.OK ? StatusCode.ITEM_UNAVAILABLE : responseBody;
              getDefaultBillingInfo().reportPurchaseFailed(activityContext, productId, billingType,
                  String.valueOf(code.codeValue), getSubscribeParams());
              return;
            }
            billingClient.launchBillingFlow(SubscribeActivity.this, skuDetailsList.get(0));
          }
        });
  }


  // init iab related
  private void initBillingClient() {
    // billingKey is read at this point, so setBillingKey must be called before the activity is
    // created.
    String key = billingKey;
    billingClient = new BillingManager(this, key,
        new BaseBillingManager.PurchaseUpdateListener() {
          @Override
          public void onPurchasesUpdated(PurchaseResult responseBody) {
            SubscribeLog.info("onPurchasesUpdated");
            // Starts from the update's status only; matching records are added below.
            purchaseResult = new PurchaseResult(responseBody.getStatusCode());
            if (responseBody.getStatusCode().equals(StatusCode.OK)) {
              if (responseBody.getPurchaseRecords() != null) {
                for (PurchaseRecord purchase : responseBody.getPurchaseRecords()) {
                  // Only records for the currently selected ID count; other products in the update
                  // are ignored.
                  if (selectedSubscribeId.equals(purchase.getProductId())) {
                    SubscribeLog.info("Purchase success! subscribe id -> " + selectedSubscribeId);
                    purchaseResult.addPurchase(purchase);
                    getDefaultDialog().show(activityContext, purchase.getProductId(), purchase.getOrderId(),
                        billingType);
                  }
                }
              }
              // 重新查询购买记录
              getPurchaseHelper().queryPurchases(new BaseBillingManager.QueryListener() {
                @Override
                public void onQueryPurchasesFinished(PurchaseResult queryResult) {
                  if (queryResult.getPurchaseRecords() != null) {
                    for (PurchaseRecord purchase : queryResult.getPurchaseRecords()) {
                      if (selectedSubscribeId.equals(purchase.getProductId())) {
                        SubscribeLog.info("Purchase success! subscribe id -> " + selectedSubscribeId);
                        purchaseResult.addPurchase(purchase);
                        getDefaultDialog().show(activityContext, purchase.getProductId(), purchase.getOrderId(),
                            billingType);
                      }
                    }
                  }
                }
              });
            } else {
              // trigger action :onPurchaseFailed;
              getDefaultBillingInfo().reportPurchaseFailed(activityContext, selectedSubscribeId, billingType,
                  String.valueOf(responseBody.getStatusCode().codeValue), getSubscribeParams());
            }
          }

          @Override
          public void onSetupFinished() {
            // Both queries use the same ID list; each callback decrements pendingQueries once, so
            // together they bring it from 2 to 0.
            SubscribeLog.info("onBillingClientSetupFinished");
            //Start the Google Play query for the sku_details based on current sku list.
            querySubs(subscribeSkuIds);
            queryInApp(subscribeSkuIds);
          }


          @Override
          public void onQueryPurchasesFinished(final PurchaseResult responseBody) {
            SubscribeLog.info("onQueryPurchasesFinished");
            // Types are "1" for subs and "2" for inapp, and only known IDs are reported. This
            // depends on the detail queries having already filled subscriptionIds and inAppIds;
            // while those are empty every type is "" and nothing is reported.
            List<PurchaseRecord> restoredPurchases = responseBody.getPurchaseRecords();

            if (restoredPurchases != null) {


              for (PurchaseRecord purchase : restoredPurchases) {

                String type;
                if (subscriptionIds.contains(purchase.getProductId())) {
                  type = "1";
                } else if (inAppIds.contains(purchase.getProductId())) {
                  type = "2";
                } else {
                  type = "";
                }


                // 判断商品是否在已查询到的商品集合中
                if (!type.equals("")) {
                  // Acknowledged purchases are reported through reportOrderRefund and
                  // unacknowledged ones through reportOrderValidRecover.
                  if (purchase.getPurchase().isAcknowledged()) {
                    getDefaultBillingInfo().reportOrderRefund(activityContext, purchase.getProductId(),
                        purchase.getOrderId(), type);
                  } else {
                    getDefaultBillingInfo().reportOrderValidRecover(activityContext, purchase.getProductId(),
                        purchase.getOrderId(), type);
                  }
                }

                // A slot whose product is already owned is shown disabled: struck-through text,
                // 50% alpha, unchecked, not clickable, label hidden.
                for (SubscribeItemHolder holder : itemViews) {
                  if (purchase.getProductId().equals(holder.subscribeId)) {
                    SubscribeLog.info("Already Purchase. subscribe id -> " + purchase.getProductId());
                    purchasingSubscribeId = purchase.getProductId();
                    holder.titleView.setPaintFlags(
                        holder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.titleView.setAlpha(0.5f );
                    holder.subTitleView.setPaintFlags(
                        holder.subTitleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.subTitleView.setAlpha(0.5f );
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setAlpha(0.5f );
                    holder.itemLayout.setClickable(false);
                    holder.labelView.setVisibility(View.INVISIBLE);
                    //已被订阅,部分样式更换背景
                    if (showStyle == 3) {
                      // In style 3 the owned slot's title switches to the _round drawable; slot
                      // index 1 uses btn_item_price_2_round.
                      final int index = itemViews.indexOf(holder);
                      holder.titleView.setBackgroundResource(new ResourceHelper(
                          SubscribeActivity.this).getDrawableId("btn_item_price_" + (index + 1) + "_round"));
                    }
                  }
                }
              }
            }
            if (responseBody.getStatusCode() != StatusCode.OK) {
              Toast.makeText(activityContext, responseBody.getStatusCode().msg, Toast.LENGTH_SHORT) .show();
            }

            // Redirects only when billing is unavailable and no product query has succeeded.
            // Otherwise, each slot ID missing from the restored purchases goes to reportTransit;
            // for example, slots [a,b] with restored [b] report only a.
            if (responseBody.getStatusCode().equals(StatusCode.BILLING_UNAVAILABLE) && !querySucceeded) {
              getDefaultBillingInfo().redirect(activityContext, getSubscribeParams());
            } else {
              for (String subId: subscribeSkuIds) {
                boolean found = false;
                if (restoredPurchases != null) {
                  for (PurchaseRecord purchase : restoredPurchases) {
                    if (subId.equals(purchase.getProductId() )) {
                      found = true;
                      break;
                    }
                  }
                }
                if (!found) {
                  final String billType = inAppIds.contains(subId) ? "inapp" : "subs";
                  getDefaultBillingInfo().reportTransit(activityContext, subId, billType);
                }
              }
            }

          }


        });

    purchaseHelper = billingClient;
    //Start the connection after initialize the billingClient
    billingClient.startSetup();
  }


  /**
   * google查询回传商品信息查询.
   */
  private void querySubs(List<String> skuList) {
    // An empty list still decrements pendingQueries, so the pending count can reach 0 without a
    // store call.
    if (skuList.size() > 0 ) {
      SubscribeLog.debug("SUBS——skuList-->" + skuList.size());
    } else {
      SubscribeLog.debug("所有商品的集合为空！");
      pendingQueries--;
      return;
    }
    billingClient.querySkuDetailsAsync("subs", skuList, new BaseBillingManager.SkuDetailsListener() {
          @Override
          public void onSkuDetailsResponse(StatusCode responseBody, List<SkuDetails> skuDetailsList) {
            SubscribeLog.debug("checkSubs onSkuDetailsResponse:" + (skuDetailsList == null ? 0 : skuDetailsList.size()));
            // A non-OK status, or OK with no products, leaves querySucceeded unchanged; the
            // decrement below runs for every response.
            if (responseBody != StatusCode.OK ) {
              SubscribeLog.debug("Unsuccessful query for type: subs" + ". Error code: " + responseBody);
            } else if (skuDetailsList != null && skuDetailsList.size() > 0 ) {
              querySucceeded = true;
              for (int i = 0; i < skuDetailsList.size(); i++) {
                SkuDetails temp = skuDetailsList.get(i);
                subscriptionIds.add(temp.getProductId());
                subsSkuDetails.add(temp);
              }
            }
            pendingQueries--;
          }
        });
  }

  /**
   * google查询回传商品信息查询.
   */
  private void queryInApp(List<String> skuList) {
    // Same empty-list handling as querySubs.
    if (skuList.size() > 0 ) {
      SubscribeLog.debug("INAPP--skuList-->" + skuList.size());
    } else {
      SubscribeLog.debug("所有商品的集合为空！");
      pendingQueries--;
      return;
    }

    billingClient.querySkuDetailsAsync("inapp", skuList, new BaseBillingManager.SkuDetailsListener() {
      @Override
      public void onSkuDetailsResponse(StatusCode responseBody, List<SkuDetails> skuDetailsList) {
        SubscribeLog.debug("checkInApp onSkuDetailsResponse:" + (skuDetailsList == null ? 0 : skuDetailsList.size()));
        // Only an OK response with at least one product sets querySucceeded and records inapp IDs.
        if (responseBody != StatusCode.OK ) {
          SubscribeLog.debug("Unsuccessful query for type: subs" + ". Error code: " + responseBody);
        } else if (skuDetailsList != null && skuDetailsList.size() > 0 ) {
          querySucceeded = true;
          for (int i = 0; i < skuDetailsList.size(); i++) {
            SkuDetails temp = skuDetailsList.get(i);
            inAppIds.add(temp.getProductId());
            // Every returned inapp product that matches a slot gets the same disabled styling as a
            // restored purchase.
            for (SubscribeItemHolder holder : itemViews) {
              if (temp.getProductId().equals(holder.subscribeId)) {
                SubscribeLog.info("Already Purchase InApp. subscribe id -> " + skuList.get(i));
                holder.titleView.setPaintFlags(
                    holder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.titleView.setAlpha(0.5f);
                holder.subTitleView.setPaintFlags(
                    holder.subTitleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.subTitleView.setAlpha(0.5f );
                holder.checkBox.setChecked(false);
                holder.checkBox.setAlpha(0.5f);
                holder.itemLayout.setClickable(false);
                holder.labelView.setVisibility(View.INVISIBLE);
                //已被订阅,部分样式更换背景
                if (showStyle == 3) {
                  final int index = itemViews.indexOf(holder);
                  holder.titleView.setBackgroundResource(
                      new ResourceHelper(SubscribeActivity.this).getDrawableId("btn_item_price_" + (index + 1) + "_round"));
                }
              }
            }

          }
        }
        pendingQueries--;
      }
    });

    // The pending watcher starts only here, after the inapp query is issued; when the list is
    // empty this method returns earlier and no watcher runs.
    startPendingCheck();

  }


  private void setupActions() {
    setupCloseButton();
    setupItemClicks();

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        beginPurchase();
      }
    });
    // Button effect 1 makes the confirm button pulse.
    if (getSubscribeData().getDefaultButtonEffect() == 1) {
      ScaleAnimation pulse = new ScaleAnimation(1f, 1.06f, 1f, 1.06f,
          Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      pulse.setDuration(600);
      pulse.setRepeatMode(Animation.REVERSE);
      pulse.setRepeatCount(Animation.INFINITE);
      confirmButton.startAnimation(pulse);
    }
  }

  private void setupCloseButton() {
    // The close listener passes the configured position to BillingInfo as a string.
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getDefaultBillingInfo().onCloseButtonClick(activityContext,
            String.valueOf(getSubscribeData().getCloseButtonPosition()), getSubscribeParams());
      }
    };

    // All three close controls start hidden, so a position not handled below (such as 1) leaves no
    // close control.
    closeButtonBottom.setVisibility(View.GONE);
    closeButtonTop.setVisibility(View.GONE);
    closeTextView.setVisibility(View.GONE);

    switch (currentSubscribeData.getCloseButtonPosition()) {
      case 5:
        closeTextView.setVisibility(View.VISIBLE);
        closeTextView.setOnClickListener(listener);
        break;
      case 6:
      case 4:
        closeButtonBottom.setVisibility(View.VISIBLE);
        closeButtonBottom.setOnClickListener(listener);
        break;
      case 3:
        closeButtonTop.setVisibility(View.VISIBLE);
        closeButtonTop.setOnClickListener(listener);
        break;
      case 2:
        // INVISIBLE keeps the button's layout space; after 5000 ms it becomes visible and
        // clickable, and the 500 ms ticks do nothing.
        closeButtonTop.setVisibility(View.INVISIBLE);
        new CountDownTimer(5000 , 500) {
          @Override
          public void onTick(long millisUntilFinished) {
          }

          @Override
          public void onFinish() {
            if (closeButtonTop != null) {
              closeButtonTop.setVisibility(View.VISIBLE);
              closeButtonTop.setOnClickListener(listener);
            }
          }
        }.start();
        break;
    }
  }

  private void setupWindowFlags() {
    Window window = getWindow();
    // Clears the translucent flags and lays out under the status and navigation bars, which are
    // then drawn transparent.
    window.clearFlags(
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    window.getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
    window.setNavigationBarColor(Color.TRANSPARENT);
  }

  private void setupItemClicks() {
    for (final SubscribeItemHolder holder : itemViews) {
      holder.itemLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Unchecking every slot first keeps exactly one checkbox checked.
          for (SubscribeItemHolder _holder : itemViews) {
            _holder.checkBox.setChecked(false);
          }

          SubscribeItemHolder clickedHolder = (SubscribeItemHolder) v.getTag();
          clickedHolder.checkBox.setChecked(true);

          // The holder's index in itemViews is used as the item index, which holds because
          // bindSubscribeData reordered the item list to match the slots.
          int index = itemViews.indexOf(holder);
          SubscribeData.SubscribeItem item = getSubscribeData().getSubscribeItems().get(index);
          selectedSubscribeId = item.getSubscribeId();
          selectedPriceId = item.getPriceId();
          SubscribeLog.info("SubscribeActivity -> current select SubscribeId : " + selectedSubscribeId);

          // Layouts without a visible confirm button buy on the item click itself.
          if (confirmButton.getVisibility() == View.GONE) {
            beginPurchase();
          }
        }
      });
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // The receiver registered in onCreate is removed here to avoid leaking it past the activity.
    if (homeKeyReceiver != null) {
      unregisterReceiver(homeKeyReceiver);
    }

    if (billingClient != null) {
      billingClient.destroy();
    }
  }

  private BroadcastReceiver homeKeyReceiver;

  private void registerHomeKeyReceiver() {
    homeKeyReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A home press arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"; other reasons
        // are ignored.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
          String reason = intent.getStringExtra("reason");
          if (reason != null && reason.equals("homekey")) {
            // home key pressed
            if (getSubscribeData().isIfHijackHomeKey()) {
              // No relaunch while the billing flow is in front; onResume resets this flag.
              if (purchaseInProgress) {
                return;
              }
              Intent backIntent = new Intent();
              backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              backIntent.setAction(Intent.ACTION_MAIN);
              backIntent.addCategory(Intent.CATEGORY_LAUNCHER);
              backIntent.setComponent(new ComponentName(SubscribeActivity.this,
                  SubscribeActivity.class));

              // The PendingIntent is created with FLAG_IMMUTABLE, which newer platform targets
              // require.
              PendingIntent restartIntent = PendingIntent
                  .getActivity(getApplicationContext(), 0 , backIntent, PendingIntent.FLAG_IMMUTABLE);

              try {
                restartIntent.send();
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              getDefaultBillingInfo().redirect(activityContext, getSubscribeParams());
            }

          }
        }
      }
    };

    registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
  }

  @Override
  public void onBackPressed() {
    // With the return-key flag set, Back is ignored; otherwise super is never called, so the
    // activity does not finish by itself here and the outcome is left to redirect.
    if (getSubscribeData().isIfHijackReturnKey()) {
      return;
    }

    getDefaultBillingInfo().redirect(activityContext, getSubscribeParams());
  }

  @Override
  public void onResume() {
    super.onResume();
    // Returning from the billing flow clears the flag, so the home-key handling applies again.
    purchaseInProgress = false;
  }

  /**
   * Holds the views of one product slot; subscribeId and priceId are set in bindSubscribeData only
   * for slots that received an item, so other slots keep null and 0.
   */
  public class SubscribeItemHolder {

    public TextView titleView;
    public TextView subTitleView;
    public CheckBox checkBox;
    public TextView labelView;
    public RelativeLayout itemLayout;
    public String subscribeId;
    public int priceId;
  }

}
