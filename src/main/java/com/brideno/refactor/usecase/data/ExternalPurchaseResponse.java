/*
 * Carries the result of an external purchase lookup: the matched products and the watched-video
 * records, both supplied at construction and replaceable through setters.
 */
package com.brideno.refactor.usecase.data;

import com.brideno.core.Product;
import com.brideno.core.api.modules.response.WatchedResponse;

import java.util.List;

public class ExternalPurchaseResponse {
    private List<Product> products;
    private List<WatchedResponse> watchedVideos;

    public ExternalPurchaseResponse(List<Product> products, List<WatchedResponse> watchedResponses) {
        this.products = products;
        this.watchedVideos = watchedResponses;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * Looks only at products, so a response with watched videos but no products still counts as
     * empty; a null list and an empty list are treated alike.
     */
    public boolean isEmpty() {
        return products == null || products.isEmpty();
    }

    public void setWatchedVideos(List<WatchedResponse> watchedVideos) {
        this.watchedVideos = watchedVideos;
    }

    public List<WatchedResponse> getWatchedVideos() {
        return watchedVideos;
    }
}
