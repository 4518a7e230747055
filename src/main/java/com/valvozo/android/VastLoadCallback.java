package com.valvozo.android;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import ad.views.AdResponse;
import ad.views.HttpResponse;
import ad.views.Logger;
import ad.views.MediaFileSelector;
import ad.views.ResponseListener;
import ad.views.ResultCallback;
import ad.views.VastAd;
import ad.views.VastMediaFile;
import ad.views.VastParser;

/**
 * Handles one VAST response: follows wrapper ads through the loader and loads media for inline
 * ads. When a branch fails, it backtracks to sibling lists kept in fallbackModels, keyed by their
 * index in vastHistory.
 */
class VastLoadCallback extends ResponseListener {
    final ResultCallback listener;
    final ServerManager loader;
    final AdResponse adModel;
    final List vastHistory;
    final TreeMap fallbackModels;

    /**
     *
     * @param loader - loads the VAST tags of wrappers
     * @param listener - callback object for result
     * @param adModel - the whole model object
     * @param vastHistory - list of the VAST responses followed so far
     * @param fallbackModels - fallback models keyed by their position in the history
     */
    VastLoadCallback (ServerManager loader, ResultCallback listener,
                             AdResponse adModel, List vastHistory,
                             TreeMap fallbackModels) {
        this.loader = loader;
        this.listener = listener;
        this.adModel = adModel;
        this.vastHistory = vastHistory;
        this.fallbackModels = fallbackModels;
    }

    @Override
    public void onResponse(HttpResponse response) {
        super.onResponse(response);
        try {
            // A parse failure goes to failOrFallback, so a broken wrapper level can still be
            // rescued by a stored fallback.
            List models = VastParser.parseAds(response.getBody());
            processModels(models);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            Logger.logWarning("Error while parsing VAST configuration");
            failOrFallback(ColorTvError.ErrorCode.INTERNAL_SERVER_ERROR, "Couldn't parse the VAST configuration", e);
        }
    }

    @Override
    public void onErrorResponse(HttpResponse response) {
        try {
            failOrFallback(ColorTvError.ErrorCode.INTERNAL_SERVER_ERROR,
                    "Response failed with code: " + response.getStatusCode(),
                    null);
        } catch (IOException e) {
            // The status code couldn't be read; the request counts as failed.
            onException(e);
        }
    }

    @Override
    public void onException(Exception exception) {
        failOrFallback(ColorTvError.ErrorCode.NETWORK_ERROR,
                "Request failed",
                null);
    }

    /**
     * Starts from a fresh empty list, so advanceModel goes straight to the newest fallback. The
     * error is reported only when no fallback is left.
     */
    private void failOrFallback (ColorTvError.ErrorCode errorCode,
                                 String message,
                                 @Nullable Exception exception) {
        List models = advanceModel(new ArrayList());
        if (!models.isEmpty()) {
            processModels(models);
        } else {
            reportError(errorCode, message, exception);
        }
    }

    private void processModels (List models) {
        // If it's the end of a tree branch, go up the
        // advanceModel to get another one or the response to finish.
        if (models.isEmpty()) {
            Logger.logWarning("VAST model is empty. Trying to get fallback VAST.");
            models = advanceModel(models);
        }

        // Each pass tries the head of the list. Following a wrapper or loading media returns.
        // Anything else drops the head and may switch to a fallback list.
        while (!models.isEmpty()) {
            final VastAd vastAd = (VastAd) models.get(0);
            final VastMediaFile selectedFile = MediaFileSelector
                    .selectBest(vastAd.getMediaFiles());

            if (vastAd.hasWrapper()) { // go into the branches
                if (!vastAd.getAdTagUri().isEmpty()) {
                    followWrapper(models, vastAd);
                    // Stops here. The wrapper's response carries on the walk, with the same
                    // vastHistory and fallbackModels passed along.
                    return;
                }
                else {
                    Logger.logWarning("VAST wrapper doesn't have VastAdTagUrl. " +
                            "Trying to get fallback VAST.");
                }
            } else {
                // The && keeps selectedFile.getUrl() from running when the media list is empty.
                if ((!vastAd.getMediaFiles().isEmpty())
                        && loader.isServerReachable(selectedFile.getUrl())) {
                    loadMedia(vastAd);
                    return;
                }
                else {
                    Logger.logWarning("Couldn't load ad media file. Trying to get fallback VAST.");
                }
            }

            models = advanceModel(models);
        }

        // At the end of a branch
        if (models.isEmpty()) {
            Logger.logError("No more fallback VAST models. Loading VAST ad failed.");
            listener.onError(ColorTvError.ErrorCode.NO_ADS,
                    "No ads are present in the VAST tag");
        }
    }

    private void followWrapper(List models, VastAd vastAd) {
        recordWrapper(models);
        // For wrapper item, follow the wrapper tag
        // to the next level by recursion.
        loader.loadAdFromServer(vastAd.getAdTagUri(), adModel, vastHistory,
                fallbackModels, this.listener);
    }

    /**
     * The wrapper is added to the history first, so its siblings are stored under that new entry's
     * index. With a history of size 2, the wrapper lands at index 2 and its siblings are stored
     * under key 2.
     */
    private void recordWrapper(List models) {
        vastHistory.add(models.get(0).toString());
        storeFallback(models, vastHistory.size() - 1);
    }

    /**
     * Only a non-empty remainder is stored. put replaces any list already held under the same key.
     */
    private void storeFallback(List models, int key) {
        // Make sure to delete the model itself from this list.
        // Otherwise a loop could occur.
        models.remove(0);
        if (!models.isEmpty()) {
            fallbackModels.put(key, models);
        }
    }

    /**
     * The history now ends with this inline ad. It is attached to the first ad of adModel, which
     * must hold at least one ad.
     */
    private void loadMedia(VastAd vastAd) {
        vastHistory.add(vastAd.toString());
        adModel.getAds().get(0).setVastResponses(vastHistory);
        listener.onLoaded(adModel);
    }

    /**
     * May return a different list than it was given. For history [w0, w1, w2] and fallbacks {1:
     * [b, c]}, it leaves history [w0] and returns [b, c].
     */
    private List advanceModel (List models) {
        if (!models.isEmpty()) {
            // Drop the model that was just tried.
            models.remove(0);
        }

        // When this list is used up, continue with the most recent fallback list.
        if (models.isEmpty() && !fallbackModels.isEmpty()) {
            // lastKey is the highest history index, so the deepest stored level is retried first.
            int key = (Integer) this.fallbackModels.lastKey();
            truncateHistory(key);
            models = popFallback();
        }

        return models;
    }

    /**
     * With an int argument, remove(int) drops entries by position, from key to the end.
     */
    private void truncateHistory(int key) {
        while (key < this.vastHistory.size()) {
            this.vastHistory.remove(key);
        }
    }

    /**
     * The list is removed from the map so the same fallback can't be tried twice.
     */
    private List popFallback() {
        int key = (Integer) this.fallbackModels.lastKey();
        List models = (List) this.fallbackModels.get(key);
        this.fallbackModels.remove(key);
        return models;
    }

    private void reportError(ColorTvError.ErrorCode errorCode, String message,
                             @Nullable Exception exception) {
        // The stack trace is printed only in debug mode and only when an exception was given.
        if (ColorTvSdk.isDebugMode() && exception != null)
            exception.printStackTrace();
        listener.onError(errorCode, message);
    }
}
