/*
 * Feeds a RecyclerView grid with ad cards, choosing a card layout from each ad's action type and
 * binding the ad's fields into it. The constructor requests more ads through loadAds when fewer
 * than six are held and a placement id exists; otherwise it moves a trailing odd ad into pendingAd
 * so the grid keeps two per row. The shown map tracks, by position, which ads already had an
 * impression registered. markVisibleAds runs after every bind and on scroll-state changes through
 * GridScrollListener, and reads the layout manager stored in onAttachedToRecyclerView, so
 * attaching must come before any bind.
 */
package ad.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvozo.android.R;
import com.valvozo.android.SdkComponent;
import com.valvozo.android.ui.ActionType;
import com.valvozo.android.ui.FixedFocusGridLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdGridAdapter extends RecyclerView.Adapter {

	private FixedFocusGridLayoutManager layoutManager;
	private View firstView;
	ItemState itemState;
	ItemClickListener clickListener;

	List ads;
	/**
	 * Maps each position to false until markVisibleAds registers its impression and flips it to
	 * true.
	 */
	Map shown;
	/**
	 * -1 means no position asks for focus when it is bound.
	 */
	int focusedIndex = -1;
	/**
	 * animateIn slides only positions at or above this value, so with 999 any lower position
	 * appears without sliding.
	 */
	int animIndexLimit = 999;
	/**
	 * Millisecond timestamp that the 700 ms slide-in window in animateIn counts from.
	 */
	long animStart;

	/**
	 * Receives the ad that trimOddAd takes off the end of the list.
	 */
	AdResponse.Ad pendingAd;
	int retryCount = 0;
	boolean enabled = true;
	/**
	 * A null value means no further ads can be requested, which isFull treats as a full grid.
	 */
	String placementId;

	public AdGridAdapter(AdResponse response, ItemClickListener clickListener, ItemState itemState) {
		this.clickListener = clickListener;
		this.itemState = itemState;
		this.placementId = response.getMoreAdsUrl();
		this.ads = response.getAds();
		this.shown = new HashMap();

		for (int i = 0; i < ads.size(); i++) {
			// Every initial position starts unshown, so each one gets at most one impression and
			// one slide-in.
			shown.put(i, false);
		}

		if (!isFull()) {
			// Pending is set before the asynchronous request starts, so the state reflects the
			// load while it is running.
			this.itemState.pending = true;
			loadAds();
		} else if (placementId != null) {
			trimOddAd();
		}
	}

	public boolean isFull() {
		// For example, 4 ads with a non-null placement id is not full and triggers loading, while
		// 4 ads with a null id counts as full.
		return ads.size() >= 6 || placementId == null;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// The cast requires the grid to use FixedFocusGridLayoutManager; markVisibleAds reads
		// visibility through this reference.
		this.layoutManager = (FixedFocusGridLayoutManager) recyclerView.getLayoutManager();
		this.layoutManager.setScrollListener(new GridScrollListener(this));
	}

	@Override
	public int getItemViewType(int position) {
		AdResponse.Ad ad = (AdResponse.Ad) ads.get(position);
		// The ad format's ordinal is the view type, and onCreateViewHolder and bindContent turn it
		// back into an ActionType with fromOrdinal.
		return ad.getAdFormat().ordinal();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.color_tv_item_grid_ad, parent, false);
		ViewGroup wrapper = (ViewGroup) view.findViewById(R.id.card);
		ActionType type = ActionType.fromOrdinal(viewType);
		// Types outside the app store, contact and content groups leave this null.
		RecyclerView.ViewHolder holder = null;

		if (isAppStore(type) || isContactAction(type)) {
		   // App store and contact actions share one content layout, which is inflated into the
		   // card wrapper.
		   LayoutInflater.from(context).inflate(R.layout.color_tv_layout_discovery_center_default_content, wrapper, true);
			holder = new AppViewHolder(view);
		} else if (isContent(type)) {
			LayoutInflater.from(context).inflate(R.layout.color_tv_layout_recommendation_content, wrapper, true);
			holder = new ContentViewHolder(view);
		}

		return holder;
	}

	private boolean isAppStore(ActionType type) {
		return type == ActionType.APPSTORE;
	}

	private boolean isContactAction(ActionType type) {
		return type == ActionType.CALL || type == ActionType.EMAIL || type == ActionType.SMS;
	}

	private boolean isContent(ActionType type) {
		return type == ActionType.CONTENT;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final View view = holder.itemView;
		// Rebinding the remembered index gives focus back to its new view.
		if (position == focusedIndex && !view.hasFocus()) {
			view.requestFocus();
		}

		// Keeps the view at position 0 so getFirstView can hand it out.
		if (position == 0) {
			this.firstView = view;
		}

		view.setOnFocusChangeListener(createFocusListener(view, position));

		AdResponse.Ad ad = (AdResponse.Ad) ads.get(position);
		bindContent(holder, position, ad);
		view.setOnClickListener(new ActionClickListener(this, ad));

		// Only ads not yet marked shown slide in; because markVisibleAds runs next, a fully
		// visible card slides in only once.
		if (!(Boolean) shown.get(position)) {
			animateIn(position, view);
		}

		markVisibleAds();
	}

	private View.OnFocusChangeListener createFocusListener(final View view, final int position) {
		RelativeLayout wrapper = (RelativeLayout) view.findViewById(R.id.card);

		return new ScaleFocusListener(this, position, wrapper);
	}

	private boolean isLastRow(int position) {
		boolean last;

		// With 6 items, positions 4 and 5 count as the last row; with 5 items, only position 4
		// does.
		if (getItemCount() % 2 == 0) {
			last = position >= getItemCount() - 2;
		} else {
			last = position >= getItemCount() - 1;
		}

		return last;
	}

	final void loadAds() {
		// The result arrives asynchronously through AdditionalAdsCallback, which holds this
		// adapter.
		SdkComponent.SdkComponentProvider.current().adManager().loadMoreAds(placementId, new AdditionalAdsCallback(this));
	}

	final List reloadAds() {
		AdResponse response = SdkComponent.SdkComponentProvider.current().recentAdsStorage().getCurrentAd();
		// Replaces placementId with the stored response's type and returns that response's ads
		// without touching this.ads.
		placementId = response.getType();
		return response.getAds();
	}

	final void trimOddAd() {
		// For example, 7 ads with a placement id move the ad at index 6 into pendingAd and leave
		// 6. With a null id, nothing is trimmed.
		if (placementId != null && ads.size() % 2 == 1) {
			int last = ads.size() - 1;
			pendingAd = (AdResponse.Ad) ads.get(last);
			ads.remove(last);
		}
	}

	private void bindContent(RecyclerView.ViewHolder holderBase, int position, AdResponse.Ad ad) {
		// The type is derived again from the position, and every type that is not app store or
		// contact is cast to ContentViewHolder.
		ActionType type = ActionType.fromOrdinal(getItemViewType(position));

		if (isAppStore(type) || isContactAction(type)) {
			AppViewHolder holder = (AppViewHolder) holderBase;
			bindAppContent(holder, ad);
		} else {
			ContentViewHolder holder = (ContentViewHolder) holderBase;
			bindRecommendation(holder, ad);
		}
	}

	private void bindAppContent(AppViewHolder holder, AdResponse.Ad ad) {
		holder.setActionText(SdkUtils.getCtaLabel(ad));
		holder.setActionType(ad.getActionButton());
		holder.setAppTitle(ad.getTitle());
		holder.setPrice(ad.getPrice());
		// An ad without an action button gets an empty call-to-action text.
		holder.setCallToAction(ad.getActionButton() != null ? ad.getActionButton().getText() : "");
		holder.setDescription(ad.getDescription());
		holder.setAppIcon(StoreLinks.classify(ad.getClickUrl()), ad.getBackgroundUrl());
	}

	private void bindRecommendation(ContentViewHolder holder, AdResponse.Ad ad) {
		holder.setImage(ad.getBackgroundUrl());
		holder.setCategory(ad.getCategory());
		holder.setTitle(ad.getTitle());
	}

	private void animateIn(final int position, final View view) {
		// Example: with limit 4 and position 5 bound 200 ms after animStart, the view starts 500
		// px to the right and slides back over 500 ms. From 700 ms on, nothing moves.
		if (position - animIndexLimit >= 0) {
			long elapsed = System.currentTimeMillis() - animStart;
			long distance = 700 - elapsed;

			if (distance > 0) {
				view.setTranslationX(distance);
				view.animate().translationX(0).setDuration(distance)
						.setInterpolator(new DecelerateInterpolator(1.0f))
						.setListener(new ResetTranslationListener(this, view)).start();
			}
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		// Clears the image and texts so a reused holder never briefly shows the previous ad.
		if (holder instanceof ContentViewHolder) {
			((ContentViewHolder) holder).reset();
		} else if (holder instanceof AppViewHolder) {
			((AppViewHolder) holder).reset();
		}

		super.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		return ads.size();
	}

	final void markVisibleAds() {
		// When no item is completely visible, RecyclerView returns NO_POSITION (-1) for both ends,
		// so the loop checks only -1 and the map lookup returns null.
		int first = layoutManager.findFirstCompletelyVisibleItemPosition();
		int last = layoutManager.findLastCompletelyVisibleItemPosition();

		for (int i = first; i <= last; i++) {
			Boolean isShown = (Boolean) shown.get(i);
			// Null covers positions missing from the map, and false limits registration to one
			// impression per position.
			if (isShown != null && !isShown) {
				SdkComponent.SdkComponentProvider.current().adManager().registerImpression((AdResponse.Ad) ads.get(i));
				shown.put(i, true);
			}
		}
	}

	public View getFirstView() {
		return firstView;
	}

	/**
	 * Holds the adapter's loading state.
	 */
	public static abstract class ItemState {
		/**
		 * Set to true only through markDone.
		 */
		boolean done = false;
		/**
		 * Set to true by the adapter constructor when it requests more ads.
		 */
		boolean pending = false;

		public void markDone() {
			done = true;
		}
	}

	public interface ItemClickListener {
		void onItemClick(View view, AdResponse.Ad ad);
	}

	public class ContentViewHolder extends RecyclerView.ViewHolder {
		private final ImageView image;
		private final TextView category;
		private final TextView title;

		public ContentViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.ivPlaceholder);
			category = (TextView) view.findViewById(R.id.tvCategory);
			title = (TextView) view.findViewById(R.id.tvTitle);
		}

		public void setImage(String url) {
			ImageLoader loader = ImageLoader.create(image.getContext());
			loader.load(url, image);
		}

		public void setCategory(CharSequence category) {
			this.category.setText(category);
		}

		public void setTitle(CharSequence title) {
			this.title.setText(title);
		}

		public void reset() {
			// A white color resource stands in as the empty image until the next bind loads a URL.
			image.setImageResource(R.color.color_tv_white);
			category.setText("");
			title.setText("");
		}
	}

	public class AppViewHolder extends RecyclerView.ViewHolder {
		private TextView actionText;
		private ImageView actionIcon;

		private ImageView appIcon;
		private TextView appTitle;
		private TextView price;
		private TextView callToAction;
		private TextView firstLine;
		private TextView description;

		public AppViewHolder(View view) {
			super(view);
			actionText = (TextView) view.findViewById(R.id.tvActionText);
			actionIcon = (ImageView) view.findViewById(R.id.ivActionIcon);
			appIcon = (ImageView) view.findViewById(R.id.ivAppIcon);
			appTitle = (TextView) view.findViewById(R.id.tvAppTitle);
			price = (TextView) view.findViewById(R.id.tvAppPrice);
			callToAction = (TextView) view.findViewById(R.id.tvAppCallToAction);
			firstLine = (TextView) view.findViewById(R.id.tvAppDescriptionFirstLine);
			description = (TextView) view.findViewById(R.id.tvAppDescription);
		}

		public void setActionText(String actionText) {
			this.actionText.setText(actionText);
		}

		public void setActionType(ActionButton button) {
			// The icon is made visible only for email, SMS or call; otherwise, or without a
			// button, it is left as it was.
			if (button == null) {
				return;
			} else if (button.isClickToEmail()) {
				showMailAction();
			} else if (button.isClickToSms()) {
				showSmsAction();
			} else if (button.isClickToCall()) {
				showPhoneAction();
			} else {
				return;
			}

			actionIcon.setVisibility(View.VISIBLE);
		}

		private void showMailAction() {
			// Mail and SMS icons force the height to 26 in the layout params' pixel units; the
			// phone icon keeps its current height.
			actionIcon.getLayoutParams().height = 26;
			actionIcon.setImageResource(R.drawable.color_tv_icon_mail);
		}

		private void showPhoneAction() {
			actionIcon.setImageResource(R.drawable.color_tv_icon_phone);
		}

		private void showSmsAction() {
			actionIcon.getLayoutParams().height = 26;
			actionIcon.setImageResource(R.drawable.color_tv_icon_sms);
		}

		public void setAppIcon(StoreLinks.StoreType type, String url) {
			setStoreIcon(type);
			ImageLoader loader = ImageLoader.create(appIcon.getContext());
			loader.load(url, appIcon);
		}

		private void setStoreIcon(StoreLinks.StoreType type) {
			// The platform-specific store icon is only a placeholder until the loader fills
			// appIcon from the URL.
			if (SdkUtils.isFireTv()) {
				appIcon.setImageResource(R.drawable.color_tv_icon_amazon);
			} else {
				appIcon.setImageResource(R.drawable.color_tv_icon_google_play);
			}
		}

		public void setAppTitle(CharSequence title) {
			appTitle.setText(title);
		}

		public void setDescription(CharSequence description) {
			// The cast requires a String, and wrap must return at least three parts. The first two
			// are joined on the first line and the third goes in the description view.
			String[] splitDescription = TextWrapper.wrap((String) description, this.description.getPaint());
			firstLine.setText(String.format("%s%s", splitDescription[0], splitDescription[1]));
			this.description.setText(splitDescription[2]);
		}

		public void setPrice(CharSequence price) {
			this.price.setText(price);
		}

		public void setCallToAction(CharSequence callToAction) {
			this.callToAction.setText(callToAction);
		}

		public void reset() {
			appIcon.setImageResource(R.color.color_tv_white);
			appTitle.setText("");
			price.setText("");
			callToAction.setText("");
			firstLine.setText("");
			description.setText("");
		}
	}

}
