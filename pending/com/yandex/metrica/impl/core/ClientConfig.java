/*
 * Collects the identifiers, SDK constants, locale, device type, session and display data that
 * describe one client. A ConfigBuilder subclass makes each instance through create. create reads
 * the shared StartupData, the StartupParams and the caller's BaseConfig values from a ConfigHolder
 * and pushes them in through the protected setters. Several getters read straight through
 * startupData or startupParams, so they only work after create has run. The identity fields
 * (hardware id, MAC address, subscriber id, fingerprint) are guarded by the instance lock; the
 * other fields are not synchronized. Several string getters return an empty string where the field
 * is null.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.text.TextUtils;

import com.yandex.metrica.DeviceType;

import java.util.Locale;

public class ClientConfig
{
    private String appId;
    private String appKey;
    private String deviceId;
    private String hardwareId;
    private String subscriberId;
    private String macAddress;
    private String fingerprint;
    private final String sdkVersion;
    private final String libraryId;
    private final String buildType;
    private final String platform;
    private final String apiLevel;
    private String webViewUa;
    private final String commitHash;
    private String locale;
    private String deviceType;
    private String uniqueId;
    /**
     * startupParams and startupData are set by ConfigBuilder.create. getStartupSettings,
     * getStartupKey, the other startup getters and the display getters dereference them with no
     * null check, so calling any of these before create throws NullPointerException.
     */
    private StartupParams startupParams;
    private Session session;
    private StartupData startupData;
    
    /**
     * Sets the fixed SDK constants, a fresh id from UniqueIds and the lowercase PHONE device type.
     * Every other field stays null until a ConfigBuilder fills it.
     */
    public ClientConfig() {
        super();
        this.sdkVersion = "3.19.2";
        this.libraryId = "42691593";
        this.buildType = createBuildType();
        this.platform = "android";
        this.apiLevel = "2";
        this.uniqueId = UniqueIds.newId();
        this.commitHash = "d6dd79098426389dd22afa2e5edf84b37fd489db";
        this.deviceType = DeviceType.PHONE.name().toLowerCase(Locale.US);
    }
    
    /**
     * Builds the build-type label from fixed literal parts. Each part is appended only if its
     * literal is non-empty, and the parts after the first are joined with underscores.
     */
    private static String createBuildType() {
        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty((CharSequence)"internal")) {
            sb.append("internal");
        }
        if (!TextUtils.isEmpty((CharSequence)"binary")) {
            sb.append("_binary");
        }
        if (!TextUtils.isEmpty((CharSequence)"")) {
            sb.append("_");
        }
        return sb.toString();
    }
    
    protected StartupParams getStartupParams() {
        return this.startupParams;
    }
    
    public synchronized String getHardwareId() {
        return (String)NullUtils.defaultIfNull((Object)this.hardwareId, (Object)"");
    }
    
    /**
     * Returns false only when StringUtils.areAllEmpty reports the hardware id, MAC address and
     * fingerprint all empty. It is synchronized like their setters, so a concurrent setter cannot
     * change one value while the three are being read.
     */
    public synchronized boolean hasChangedIdentity() {
        return !StringUtils.areAllEmpty(this.getHardwareId(), this.getMacAddress(), this.fingerprint);
    }
    
    public Session getSession() {
        return this.session;
    }
    
    protected void setStartupData(final StartupData startupData) {
        this.startupData = startupData;
    }
    
    protected void setSession(final Session session) {
        this.session = session;
    }
    
    protected void setStartupParams(final StartupParams startupParams) {
        this.startupParams = startupParams;
    }
    
    /**
     * A null or empty key is ignored, so an earlier key stays in place. setDeviceId,
     * setMacAddress, setSubscriberId and setHardwareId follow the same keep-the-old-value rule.
     */
    protected void setAppKey(final String appKey) {
        if (!TextUtils.isEmpty((CharSequence)appKey)) {
            this.appKey = appKey;
        }
    }
    
    public String getSdkVersion() {
        return this.sdkVersion;
    }
    
    protected void setDeviceId(final String deviceId) {
        if (!TextUtils.isEmpty((CharSequence)deviceId)) {
            this.deviceId = deviceId;
        }
    }
    
    public String getAppKey() {
        return (String)NullUtils.defaultIfNull((Object)this.appKey, (Object)"");
    }
    
    /**
     * Unlike the other identity setters, this one stores the value even when it is null or empty,
     * which clears any earlier fingerprint.
     */
    protected synchronized void setFingerprint(final String fingerprint) {
        this.fingerprint = fingerprint;
    }
    
    public String getUniqueId() {
        return this.uniqueId;
    }
    
    protected synchronized void setMacAddress(final String macAddress) {
        if (!TextUtils.isEmpty((CharSequence)macAddress)) {
            this.macAddress = macAddress;
        }
    }
    
    public String getPlatform() {
        return this.platform;
    }
    
    protected synchronized void setSubscriberId(final String subscriberId) {
        if (!TextUtils.isEmpty((CharSequence)subscriberId)) {
            this.subscriberId = subscriberId;
        }
    }
    
    public String getDeviceId() {
        return (String)NullUtils.defaultIfNull((Object)this.deviceId, (Object)"");
    }
    
    void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }
    
    public String getCommitHash() {
        return this.commitHash;
    }
    
    final void setWebViewUa(final String webViewUa) {
        this.webViewUa = webViewUa;
    }
    
    public synchronized String getMacAddress() {
        return (String)NullUtils.defaultIfNull((Object)this.macAddress, (Object)"");
    }
    
    protected void setAppId(final String appId) {
        this.appId = appId;
    }
    
    public synchronized String getSubscriberId() {
        return (String)NullUtils.defaultIfNull((Object)this.subscriberId, (Object)"");
    }
    
    public void setLocale(final String locale) {
        this.locale = locale;
    }
    
    public String getStartupKey() {
        return this.startupData.startupKey;
    }
    
    protected synchronized void setHardwareId(final String hardwareId) {
        if (!TextUtils.isEmpty((CharSequence)hardwareId)) {
            this.hardwareId = hardwareId;
        }
    }
    
    public String getDeviceType() {
        // If create stored a null device type, this falls back to "phone", the PHONE enum name
        // lowercased with the US locale.
        return (String)NullUtils.defaultIfNull((Object)this.deviceType, (Object)DeviceType.PHONE.name().toLowerCase(Locale.US));
    }
    
    public String getLibraryId() {
        return this.libraryId;
    }
    
    public String getBuildType() {
        return this.buildType;
    }
    
    public String getWebViewUa() {
        return (String)NullUtils.defaultIfNull((Object)this.webViewUa, (Object)"");
    }
    
    public String getStartupRegion() {
        // A null region from startupData is returned as an empty string.
        return (String)NullUtils.defaultIfNull((Object)this.startupData.region, (Object)"");
    }
    
    public String getStartupLanguage() {
        return this.startupData.language;
    }
    
    public int getStartupBuild() {
        return this.startupData.build;
    }
    
    public String getStartupVersion() {
        return this.startupData.version;
    }
    
    public String getAppId() {
        return this.appId;
    }
    
    public String getLocale() {
        return this.locale;
    }
    
    public String getApiLevel() {
        return this.apiLevel;
    }
    
    public StartupSettings getStartupSettings() {
        return this.startupParams.startupSettings;
    }
    
    public float getDisplayScale() {
        return this.startupData.screenInfo.scale;
    }
    
    public int getDisplayHeight() {
        return this.startupData.screenInfo.height;
    }
    
    public int getDisplayWidth() {
        return this.startupData.screenInfo.width;
    }
    
    public int getDisplayDpi() {
        return this.startupData.screenInfo.dpi;
    }
    
    /**
     * Template for building a concrete config. Subclasses supply createInstance, and create fills
     * that instance from a ConfigHolder whose params are the StartupParams and whose value is a
     * BaseConfig.
     */
    protected abstract static class ConfigBuilder<T extends ClientConfig, A extends BaseConfig> implements Factory<T, ConfigHolder<A>>
    {
        final Context context;
        /**
         * Serves both as the key for the SdkUtils fallback lookups and as the appId stored in
         * every config this builder creates.
         */
        final String name;
        
        protected ConfigBuilder(final Context context, final String name) {
            super();
            this.context = context;
            this.name = name;
        }
        
        /**
         * Returns value whenever it is non-null, even if it is empty. Otherwise it returns the
         * deviceType held by the shared StartupData. create passes the holder's appKey here and
         * stores the result as the device type.
         */
        String resolveStartupId(final Context context, final String value) {
            String resolved;
            if (value != null) {
                resolved = value;
            }
            else {
                resolved = StartupData.getInstance(context).deviceType;
            }
            return resolved;
        }
        
        protected abstract T createInstance();
        
        /**
         * Prefers a non-empty value; otherwise it asks SdkUtils.getAppKey using the builder name.
         * If that also gives an empty result, setAppKey leaves the key unchanged.
         */
        private void applyAppKey(final T config, final String name, final String value, final Context context) {
            String appKey;
            if (!TextUtils.isEmpty((CharSequence)value)) {
                appKey = value;
            }
            else {
                appKey = SdkUtils.getAppKey(context, name);
            }
            config.setAppKey(appKey);
        }
        
        /**
         * Same fallback pattern as applyAppKey: a non-empty value wins, otherwise
         * SdkUtils.getDeviceId supplies the id.
         */
        private void applyDeviceId(final T config, final String name, final String value, final Context context) {
            String deviceId;
            if (!TextUtils.isEmpty((CharSequence)value)) {
                deviceId = value;
            }
            else {
                deviceId = SdkUtils.getDeviceId(context, name);
            }
            config.setDeviceId(deviceId);
        }
        
        /**
         * Copies the hardware id, MAC address, fingerprint and subscriber id from the
         * StartupParams while holding the builder's lock. Each of these setters skips empty
         * values, except setFingerprint.
         */
        private synchronized void applyStartup(final T config, final ConfigHolder<A> configHolder) {
            config.setHardwareId(this.readStartupId(configHolder));
            this.applyNetworkInfo(config, configHolder);
            this.applySubscriber(config, configHolder);
        }
        
        private String readStartupId(final ConfigHolder<A> configHolder) {
            return configHolder.params.hardwareId;
        }
        
        void applyNetworkInfo(final T config, final ConfigHolder<A> configHolder) {
            config.setMacAddress(configHolder.params.macAddress);
            config.setFingerprint(configHolder.params.fingerprint);
        }
        
        void applySubscriber(final T config, final ConfigHolder<A> configHolder) {
            config.setSubscriberId(configHolder.params.subscriberId);
        }
        
        /**
         * Builds a new instance on every call and fills it in a single pass. Example: if
         * value.deviceId is empty, SdkUtils.getDeviceId(context, name) supplies the id. If that is
         * empty too, deviceId stays null and getDeviceId returns an empty string.
         */
        @Override
        public T create(final ConfigHolder<A> configHolder) {
            final T instance = this.createInstance();
            final StartupData startupData = StartupData.getInstance(this.context);
            instance.setStartupData(startupData);
            instance.setStartupParams(configHolder.params);
            instance.setDeviceType(this.resolveStartupId(this.context, configHolder.value.appKey));
            // A null locale from resolveLocale is stored as an empty string, so getLocale returns
            // "" rather than null for configs built here.
            instance.setLocale((String)NullUtils.defaultIfNull((Object)startupData.resolveLocale(configHolder.params), (Object)""));
            this.applyStartup(instance, configHolder);
            this.applyDeviceId(instance, this.name, configHolder.value.deviceId, this.context);
            // The app key is taken from the holder value's uuid field, with the same SdkUtils
            // fallback applied when it is empty.
            this.applyAppKey(instance, this.name, configHolder.value.uuid, this.context);
            instance.setAppId(this.name);
            // The session comes from the ServiceLocator session provider and the user agent from
            // the WebViewUserAgent instance, both obtained with the builder's context.
            instance.setSession(ServiceLocator.getInstance().getSessionProvider().getSession(this.context));
            instance.setWebViewUa(WebViewUserAgent.getInstance(this.context).getUserAgent());
            return instance;
        }
    }
    
    /**
     * Caller-supplied values for a config. An empty deviceId or uuid makes ConfigBuilder fall back
     * to SdkUtils lookups.
     */
    public abstract static class BaseConfig<I, O> implements Transformer<I, O>
    {
        public final String appKey;
        public final String deviceId;
        public final String uuid;
        
        public BaseConfig(final String appKey, final String deviceId, final String uuid) {
            super();
            this.appKey = appKey;
            this.deviceId = deviceId;
            this.uuid = uuid;
        }
    }
    
    /**
     * Pairs the startup params with the caller's config value so that Factory.create receives both
     * as a single argument.
     */
    public static class ConfigHolder<A>
    {
        public final StartupParams params;
        public final A value;
        
        public ConfigHolder(final StartupParams params, final A value) {
            super();
            this.params = params;
            this.value = value;
        }
    }
    
    public interface Factory<T extends ClientConfig, D>
    {
        T create(final D p0);
    }
}
