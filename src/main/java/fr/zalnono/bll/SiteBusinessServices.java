/*
 * Loads the list of sites from XML on first demand and keeps it in static fields for every later
 * call. During that load it also sorts each site into the butcher, restaurant, provider and
 * abattoir lists by its type ids. Every getter and getSite trigger the load when sites is still
 * null, then return the cached lists. Traceability sites are the exception: they are read again
 * from XML on each call.
 */
package fr.zalnono.bll;

import fr.zalnono.dal.xmlstorage.XmlHelper;
import fr.zalnono.model.entities.Site;

import java.util.ArrayList;
import java.util.List;

public class SiteBusinessServices {
    // Site type ids
    private static final int abattoirType = 3;
    private static final int butcherType = 1;
    private static final int cevType = 4;
    private static final int providerType = 6;
    private static final int restaurantType = 2;
    private static List<Site> sites;
    // Instance
    private static volatile SiteBusinessServices instance;
    /**
     * Filled only inside loadSites while sites is null; because sites stays non-null afterwards,
     * these lists are never filled twice.
     */
    private static final List<Site> butchers = new ArrayList<>();
    private static final List<Site> restaurants = new ArrayList<>();
    private static final List<Site> abattoirs = new ArrayList<>();
    private static final List<Site> providers = new ArrayList<>();
    /**
     * Replaced by a fresh XML read on every getTraceabilitySites call, unlike the other lists.
     */
    private static List<Site> traceabilitySites = new ArrayList<>();

    // Constructor
    private SiteBusinessServices() {
    }

    // Public methods
    public SiteBusinessServices getInstance() {

        if (instance == null) {
            synchronized (SiteBusinessServices.class) {
                if (instance == null) {
                    instance = new SiteBusinessServices();
                }
            }
        }

        return instance;
    }

    private static List<Site> loadSites() {
        if (sites == null) {
            sites = XmlHelper.getAllSites();

            // A site can land in several lists: one whose types hold both 1 and 2 is added to
            // butchers and to restaurants.
            for (Site tempSite : sites) {
                if (tempSite.getTypes().getListAsIntegers().contains(butcherType)) {
                    butchers.add(tempSite);
                }
                if (tempSite.getTypes().getListAsIntegers().contains(restaurantType)) {
                    restaurants.add(tempSite);
                }
                if (tempSite.getTypes().getListAsIntegers().contains(providerType)) {
                    providers.add(tempSite);
                }
                // Type 3 or type 4 sends a site to abattoirs; the || check adds a site holding
                // both types only once.
                if (tempSite.getTypes().getListAsIntegers().contains(abattoirType) || tempSite.getTypes().getListAsIntegers().contains(cevType)) {
                    abattoirs.add(tempSite);
                }
            }

        }

        return sites;
    }

    public static List<Site> getButchers() {
        if (sites == null) {
            loadSites();
        }

        return butchers;
    }

    public static List<Site> getTraceabilitySites() {
        traceabilitySites = XmlHelper.getTraceabilitySites();
        return traceabilitySites;
    }

    public static List<Site> getRestaurants() {
        if (sites == null) {
            loadSites();
        }

        return restaurants;
    }

    public static List<Site> getProviders() {
        if (sites == null) {
            loadSites();
        }

        return providers;
    }

    public static List<Site> getAbattoirs() {
        if (sites == null) {
            loadSites();
        }

        return abattoirs;
    }

    /**
     * Linear search over the cached sites; when no id matches, the caller gets a new, empty Site
     * instead of null.
     */
    public static Site getSite(int siteId) {
        Site res = new Site();

        if (sites == null) {
            loadSites();
        }

        for (Site tempSite : sites) {
            if (tempSite.getSiteId() == siteId) {
                res = tempSite;
                break;
            }
        }

        return res;
    }

    /**
     * Only writes the list through XmlHelper; the static sites and category lists loaded earlier
     * are left as they are.
     */
    public static void saveSites(List<Site> sites) {
        XmlHelper.saveSites(sites);
    }

}
