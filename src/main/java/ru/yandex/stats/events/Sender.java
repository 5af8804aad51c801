package ru.yandex.stats.events;

/**
 * Who sent an event; each id that is set is written as a "sender.*" key.
 */
public final class Sender {
   public boolean valid;
   public Uuid uuid;
   public YandexUid yandexUid;
   public PlatformId platformId;
   public PlatformId2 platformId2;
   public DeviceId deviceId;
   public YandexFuid yandexFuid;
   public YandexLogin yandexLogin;
   public String yandexLoginHash;
   public PassportUid passportUid;
   public RobotUid robotUid;
   public ICookie iCookie;

   @Override
   public final String toString() {
      return uuid + ", " + deviceId;
   }
}
