package ru.yandex.stats.events;

/**
 * A version in four parts; valid tells whether each part fits an unsigned int.
 */
public final class Version {
   public final boolean valid;
   public final Long majorVersion;
   public final Long minorVersion;
   public final Long revision;
   public final Long build;

   public Version(boolean valid, Long majorVersion, Long minorVersion, Long revision, Long build) {
      this.valid = valid;
      this.majorVersion = majorVersion;
      this.minorVersion = minorVersion;
      this.revision = revision;
      this.build = build;
   }

   @Override
   public final String toString() {
      return majorVersion + "." + minorVersion + "." + revision + "." + build;
   }
}
