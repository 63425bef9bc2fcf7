/*
 * Manages one named home-page unit: its fetch state, retry count, last request id and start
 * position, linking a data provider, a native unit and the listeners. The no-argument fetchContent
 * throttles repeated calls, removes the unit's cached items, resets the unit to INIT and hands it
 * to the provider's downloadDataForUnit. The two-argument fetchContent moves INIT to
 * PENDING_REQUEST and requests through the native unit. On success it ends in COMPLETED; on
 * failure it retries up to the provider's limit, then ends in FAILURE. Item lookup and swap checks
 * use positions relative to the start index.
 */
package com.cyratra.android.homepage;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.listeners.TBLHomePageListener;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationRequestCallback;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;
import com.cyratra.android.tblnative.TBLRequestData;
import com.cyratra.android.utils.TBLLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TBLHomePageUnit {

  private static final String TAG = TBLHomePageUnit.class.getSimpleName();
  private final String mUnitName;
  private final String mViewId;
  private final int mReqCount;
  /**
   * Holds a FETCHING_STATE value and starts at INIT.
   */
  private final AtomicInteger mFetchingStatus;
  /**
   * Counts failed attempts in the current fetch cycle; only resetUnitToDefault sets it back to
   * zero.
   */
  private final AtomicInteger mNumberOfRetryAttempts = new AtomicInteger(0);
  private final TBLPublisherInfo mTBLPublisherInfo;
  /**
   * A PENDING_REQUEST older than this many milliseconds no longer blocks a new fetchContent()
   * call.
   */
  private final long MAX_INTERVAL_BETWEEN_FETCH_CONTENT_IN_MILLISECONDS = 40000;
  private final HomePageEventsHelper mHomePageEventsHelper;
  /**
   * Stays null until setStartPositionIndex is called; getHomePageItem returns null while it is
   * unset.
   */
  private Integer mStartPositionIndex = null;
  private TBLHomePageDataProvider mTBLHomePageDataProvider;
  private TBLNativeListener mTBLNativeListener;
  private TBLRequestData mTBLRequestData;
  private String mLastRequestId;
  private long mLastFetchContentTimestamp;
  @Nullable
  private TBLHomePageListener mTBLHomePageListener;
  private String mTargetType;
  private String mUnifiedId;
  /**
   * Set after one duplication event is sent; cleared on each successful fetch.
   */
  private boolean mDuplicationWasSend;
  @Nullable
  private TBLNativeUnit mTBLNativeUnit;

  public TBLHomePageUnit(TBLHomePageDataProvider tblHomePageDataProvider, TBLPublisherInfo tblPublisherInfo, HomePageEventsHelper homePageEventsHelper,
                  String unitName, int reqCount, String viewId) {
    mTBLHomePageDataProvider = tblHomePageDataProvider;
    mTBLPublisherInfo = tblPublisherInfo;
    mUnitName = unitName;
    mReqCount = reqCount;
    mViewId = viewId;
    mFetchingStatus = new AtomicInteger(0);
    mHomePageEventsHelper = homePageEventsHelper;
  }

  /**
   * The native unit and listener are dropped first, then items are cleared and removed from the
   * provider's cache; the provider is nulled last because the cache calls need it. Methods that
   * use the provider cannot run after this.
   */
  public void clear() {
    if (mTBLNativeUnit != null) {
      mTBLNativeUnit.clear();
      mTBLNativeUnit = null;
    }

    mTBLHomePageListener = null;
    ArrayList<TBLHomePageItem> currentItemsForUnit = mTBLHomePageDataProvider.getAllHomePageItemsForPageUnit(this);
    for (TBLHomePageItem item : currentItemsForUnit) {
      item.clear();
    }

    mTBLHomePageDataProvider.clearHomePageItemsForUnitFromCache(mUnitName, currentItemsForUnit);
    mTBLHomePageDataProvider = null;
    mTBLNativeListener = null;
  }

  /**
   * Returns true only while a request is pending and the last accepted call was at most 40000 ms
   * ago. Otherwise it records now as the last accepted time. Example: accepted at t=0 and still
   * pending; a call at t=30000 is blocked, and one at t=40001 goes through.
   */
  private boolean isAlreadyFetching() {
    long fetchingTimestamp = System.currentTimeMillis();
    TBLLogger.d(TAG, String.format("trying fetchContent of unit \"%s\" execute time %s", mUnitName, fetchingTimestamp));

    if (mFetchingStatus.get() == FETCHING_STATE.PENDING_REQUEST &&
        !didPassEnoughTimeFromLastFetchContent(fetchingTimestamp)) {
      TBLLogger.d(TAG, String.format("fetchContent of unit \"%s\" already in fetching mode", mUnitName));
      return true;
    }

    mLastFetchContentTimestamp = fetchingTimestamp;
    TBLLogger.d(TAG, String.format("fetchContent of unit \"%s\" execute time %s", mUnitName, fetchingTimestamp));
    return false;
  }

  private boolean didPassEnoughTimeFromLastFetchContent(long currentFetchingTimestamp) {
    // The comparison is strict, so a gap of exactly 40000 ms still counts as too soon.
    return currentFetchingTimestamp - mLastFetchContentTimestamp > MAX_INTERVAL_BETWEEN_FETCH_CONTENT_IN_MILLISECONDS;
  }

  public void fetchContent() {
    if (isAlreadyFetching()) {
      return;
    }

    // Old items are removed and the state is reset to INIT before the download, so the
    // two-argument fetchContent accepts the new request with zero retries and fresh request data.
    clearingTBLHomePageItemsOfThisUnitOnTBLHomePageDataProvider();
    resetUnitToDefault();
    mTBLHomePageDataProvider.downloadDataForUnit(this);
  }

  private String getFetchStateAsString(@FETCHING_STATE int fetchState) {
    switch (fetchState) {
      case FETCHING_STATE.INIT:
        return "INIT";
      case FETCHING_STATE.PENDING_REQUEST:
        return "PENDING_REQUEST";
      case FETCHING_STATE.COMPLETED:
        return "COMPLETED";
      case FETCHING_STATE.FAILURE:
        return "FAILURE";
      default:
        return "UNKNOWN";
    }
  }

  private void resetUnitToDefault() {
    mNumberOfRetryAttempts.set(0);
    // Nulling the request data makes the next fetch rebuild it with the current target type and
    // unified id.
    mTBLRequestData = null;
    mFetchingStatus.set(FETCHING_STATE.INIT);
  }

  private void clearingTBLHomePageItemsOfThisUnitOnTBLHomePageDataProvider() {
    ArrayList<TBLHomePageItem> currentItemForUnit = mTBLHomePageDataProvider.getAllHomePageItemsForPageUnit(this);
    if (!currentItemForUnit.isEmpty()) {
      for (TBLHomePageItem item : currentItemForUnit) {
        item.clear();
      }
      mTBLHomePageDataProvider.clearHomePageItemsForUnitFromCache(mUnitName, currentItemForUnit);
    }
  }

  /**
   * Runs only when the request count is positive and the state is INIT; otherwise the callback, if
   * non-null, gets onRequestCanceled.
   */
  public void fetchContent(boolean isAvailable, final TBLHomePageRecommendationRequestCallback tblRecommendationRequestCallback) {

    TBLLogger.d(TAG, String.format("Fetching recommendation for unitName \"%s\" with recCount of %s", mUnitName, mReqCount));
    if (mReqCount <= 0 || mFetchingStatus.get() != FETCHING_STATE.INIT) {
      TBLLogger.d(TAG, String.format("Fetching recommendation for unitName %s canceled because request count is %s or the state %s is not supporting of fetching",
          mUnitName, mReqCount, getFetchStateAsString(mFetchingStatus.get())));
      if (tblRecommendationRequestCallback != null) {
        tblRecommendationRequestCallback.onRequestCanceled();
      }

      return;
    }

    // Marked pending before the request starts, so any further call in this cycle is canceled
    // until the state changes.
    mFetchingStatus.set(FETCHING_STATE.PENDING_REQUEST);
    // Built once per cycle and reused on retries, so a retry keeps the isAvailable value of the
    // first attempt.
    if (mTBLRequestData == null) {
      mTBLRequestData = new TBLRequestData()
          .setAvailable(isAvailable)
          .setRecCount(mReqCount)
          .setViewId(mViewId)
          .setShouldExecuteFirstBatchOnly();
      if (!TextUtils.isEmpty(mTargetType)) {
        mTBLRequestData.setTargetType(mTargetType);
      }
      if (!TextUtils.isEmpty(mUnifiedId)) {
        mTBLRequestData.setUserUnifiedId(mUnifiedId);
      }
    }

    // With no native unit the state stays PENDING_REQUEST and the callback is never called, so a
    // later fetchContent() gets through only after the 40000 ms window.
    if (mTBLNativeUnit != null) {
      mTBLNativeUnit.setRequestData(mTBLRequestData);
      mTBLNativeUnit.fetchRecommendations(new TBLRecommendationRequestCallback() {
        @Override
        public void onRecommendationsFetched(TBLRecommendationsResponse tblFetchRecommendationResult) {
          // Re-arms sendDuplicationEvent so it can fire once for this response.
          mDuplicationWasSend = false;
          mFetchingStatus.set(FETCHING_STATE.COMPLETED);
          if (mTBLNativeUnit != null) {
            // Becomes an empty string when the response has no placement under the native unit's
            // name.
            String requestId = extractRequestIdFromResponse(tblFetchRecommendationResult, mTBLNativeUnit.getPlacementName());
            setRequestId(requestId);
          }
          // The caller's callback runs before the less-recommendations event, which uses the
          // request id just stored.
          tblRecommendationRequestCallback.onRecommendationsFetched(tblFetchRecommendationResult);
          if (mTBLNativeUnit != null) {
            mHomePageEventsHelper.sendEventWhenLessRecommendationsAreReceived(tblFetchRecommendationResult, mTBLPublisherInfo, mTBLNativeUnit.getPlacementName(),
                mLastRequestId, mViewId, mReqCount);
          }
        }

        @Override
        public void onRecommendationsFailed(Throwable tblRecommendationsFailureReason) {

          tblRecommendationRequestCallback.onRecommendationsFailed(tblRecommendationsFailureReason);

          // getAndAdd compares the count before it is incremented. With a limit of 2, failures
          // seen at counts 0 and 1 are retried, and the third failure sees 2 >= 2 and ends in
          // FAILURE. A null provider, as after clear, fails at once.
          if (mTBLHomePageDataProvider == null || mNumberOfRetryAttempts.getAndAdd(1) >=
              mTBLHomePageDataProvider.getMaxFetchingRetryAttempts()) {
            mFetchingStatus.set(FETCHING_STATE.FAILURE);
            if (mTBLHomePageDataProvider != null) {
              mTBLHomePageDataProvider.notifyFailedToRetrieveNewData(mUnitName);
            }
            if (mTBLHomePageListener != null) {
              mTBLHomePageListener.onHomePageError("FAILED_TO_RETRIEVE_RECOMMENDATION", mUnitName);
            }

            return;
          }
          // Going back to INIT lets the call below pass the state check. The caller's callback has
          // already received onRecommendationsFailed for this attempt, so it hears about every
          // failed attempt, retried ones included.
          mFetchingStatus.set(FETCHING_STATE.INIT);
          TBLLogger.d(TAG, String.format("Retry fetch recommendation, attempt number #%s,for unitName %s", mNumberOfRetryAttempts, mUnitName));
          fetchContent(isAvailable, tblRecommendationRequestCallback);
        }
      });
    } else {
      TBLLogger.d(TAG, String.format("Tried to fetchContent but TBLHomePageUnit doesn't have TBLNativeUnit. Unit name = %s", mUnitName));
    }
  }

  private String extractRequestIdFromResponse(TBLRecommendationsResponse response, String placementName) {
    Map<String, TBLPlacement> placementMap = response.getPlacementsMap();
    TBLPlacement tblPlacement = placementMap.get(placementName);
    if (tblPlacement == null) {
      return "";
    }

    return tblPlacement.getRequestId();
  }

  @Nullable
  public TBLHomePageItem getHomePageItem(int positionAsIndex) {

    if (mStartPositionIndex == null) {
      TBLLogger.d(TAG, "Can't retrieve HomePageItem because start position isn't set yet");
      if (mTBLHomePageListener != null) {
        mTBLHomePageListener.onHomePageError("SWAP_FAILED_DUE_TO_MISSING_START_POSITION_ON_UNIT", mUnitName);
      }
      return null;
    }

    TBLLogger.d(TAG, String.format("getHomePageItem unit \"%s\" absolutePosition is %s", mUnitName, positionAsIndex));
    // Example: start index 5 and position 8 give relative position 3 for the provider lookup.
    int humanReadablePosition = positionAsIndex - mStartPositionIndex;
    TBLHomePageItem tblHomePageItem = mTBLHomePageDataProvider.getHomePageItem(humanReadablePosition, this);
    if (tblHomePageItem != null) {
      // Listeners are attached on each lookup, so the item gets whatever listeners the unit holds
      // at that moment.
      tblHomePageItem.setNativeListener(mTBLNativeListener);
      tblHomePageItem.setHomePageListener(mTBLHomePageListener);
    } else {
      TBLLogger.d(TAG, "Unable to set listener, tblHomePageItem is null");
    }
    return tblHomePageItem;
  }

  @Keep
  @IntDef({FETCHING_STATE.INIT, FETCHING_STATE.PENDING_REQUEST, FETCHING_STATE.COMPLETED, FETCHING_STATE.FAILURE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface FETCHING_STATE {
    int INIT = 0;
    int PENDING_REQUEST = 1;
    int COMPLETED = 2;
    int FAILURE = 3;
  }

  public String getPublisherName() {
    return mTBLPublisherInfo.getPublisherName();
  }

  public String getRequestId() {
    return mLastRequestId;
  }

  public Integer getStartPositionIndex() {
    return mStartPositionIndex;
  }

  @Nullable
  public TBLNativeUnit getTBLNativeUnit() {
    return mTBLNativeUnit;
  }

  public String getUnitName() {
    return mUnitName;
  }

  public String getViewId() {
    return mViewId;
  }

  /**
   * Sends at most one event per fetched response; onRecommendationsFetched clears the flag.
   */
  public void sendDuplicationEvent(String placementName) {
    if (!mDuplicationWasSend) {
      mDuplicationWasSend = true;
      mHomePageEventsHelper.sendDuplicationEvent(placementName, mLastRequestId, mViewId);
    }
  }

  private void setRequestId(String requestId) {
    mLastRequestId = requestId;
  }

  public void setStartPositionIndex(Integer swapStartIndex) {
    mStartPositionIndex = swapStartIndex;
  }

  public void setTBLHomePageListener(@Nullable TBLHomePageListener tblHomePageListener) {
    mTBLHomePageListener = tblHomePageListener;
  }

  /**
   * The listener is stored only when a native unit is present, so setTBLNativeUnit must come first
   * or the listener is ignored.
   */
  public void setTBLNativeListener(TBLNativeListener tblNativeListener) {
    if (mTBLNativeUnit != null) {
      mTBLNativeListener = tblNativeListener;
      mTBLNativeUnit.setTBLNativeListener(tblNativeListener);
    }
  }

  public void setTBLNativeUnit(@Nullable TBLNativeUnit tblNativeUnit) {
    mTBLNativeUnit = tblNativeUnit;
  }

  public void setTargetType(String targetType) {
    mTargetType = targetType;
  }

  public void setUnifiedId(String unifiedId) {
    mUnifiedId = unifiedId;
  }

  /**
   * Requires the start index to be set. Example: start 5, absolute position 7, relative 2. The
   * config decides first. INIT and PENDING_REQUEST return true so the slot is held while content
   * loads. COMPLETED returns true only if an item exists with its recommendation set, and FAILURE
   * returns false.
   */
  public boolean shouldPositionBeSwapped(TBLHomePageConfig tblHomePageConfig, int absolutePosition) {

    int humanReadableRelativePosition = absolutePosition - mStartPositionIndex;

    if (!tblHomePageConfig.shouldWeSwapPosition(mUnitName, humanReadableRelativePosition)) {
      return false;
    }

    switch (mFetchingStatus.get()) {
      case FETCHING_STATE.INIT:
      case FETCHING_STATE.PENDING_REQUEST:
        return true;
      case FETCHING_STATE.COMPLETED:
        TBLHomePageItem homePageItem = mTBLHomePageDataProvider
            .getHomePageItem(humanReadableRelativePosition, this);
        return homePageItem != null && homePageItem.isRecommendationSet();
      default:
        return false;
    }
  }
}
