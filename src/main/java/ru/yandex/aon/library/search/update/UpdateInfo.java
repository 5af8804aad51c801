/*
 * Immutable description of an update offered by the update repository. It holds how the local
 * database stands against that update (Status), the download url, version, Checksum, data Format,
 * language and region. Only status is required. equals and hashCode cover all seven fields, and
 * the checksum is compared through Checksum.equals.
 */
package ru.yandex.aon.library.search.update;

/**
 * Модель информации об обновлении
 */
public final class UpdateInfo {
	/**
	 * Состояние локальной базы по отношению к репозиторию обновлений
	 */
	public enum Status {
		ALL_UP_TO_DATE,
		NEED_DELTA_UPDATE,
		NEED_FULL_UPDATE,
		ERROR
	}

	/**
	 * Формат базы в обновлении.
	 */
	public enum Format {
		JSON,
		SQLITE
	}

	/**
	 * Holds the same values as UpdateInfo in mutable public fields; UpdateInfo's constructor takes
	 * them as separate arguments.
	 */
	public static final class Builder {
		public Status status;
		public String url;
		public Long version;
		public Format format;
		public Checksum checksum;
		public String language;
		public Integer region;

	}

	/**
	 * Состояние локальной базы по сравнению с репозиторием.
	 */
	public final Status status;

	public final String url;

	public final Long version;

	public final Checksum checksum;

	public final String language;

	public final Integer region;

	/**
	 * Private and without an accessor here, yet still part of equals, hashCode and toString.
	 */
	private final Format format;

	/**
	 * Arguments come in the order status, version, checksum, url, format, language, region, which
	 * differs from the field order; a null status throws IllegalArgumentException.
	 */
	public UpdateInfo(Status status, Long version, Checksum checksum, String url, Format format, String language, Integer region) {
		if (status == null) {
			throw new IllegalArgumentException("Null status");
		} else {
			this.status = status;
		}
		this.url = url;
		this.version = version;
		this.format = format;
		this.checksum = checksum;
		this.language = language;
		this.region = region;

	}


	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final UpdateInfo that = (UpdateInfo) o;

		if (status != that.status) {
			return false;
		}
		if (url != null ? !url.equals(that.url) : that.url != null) {
			return false;
		}
		if (version != null ? !version.equals(that.version) : that.version != null) {
			return false;
		}
		if (format != that.format) {
			return false;
		}
		// Checksum.equals treats a zero component as matching anything, so updates whose checksums
		// differ only where one side is zero are equal; Checksum.hashCode is constant, which keeps
		// hashCode consistent with this.
		if (checksum != null ? !checksum.equals(that.checksum) : that.checksum != null) {
			return false;
		}
		if (language != null ? !language.equals(that.language) : that.language != null) {
			return false;
		}
		return !(region != null ? !region.equals(that.region) : that.region != null);

	}

	@Override
	public int hashCode() {
		int result = status.hashCode();
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + (version != null ? version.hashCode() : 0);
		result = 31 * result + (format != null ? format.hashCode() : 0);
		result = 31 * result + (checksum != null ? checksum.hashCode() : 0);
		result = 31 * result + (language != null ? language.hashCode() : 0);
		result = 31 * result + (region != null ? region.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// The region is printed under the label lr.
		return "UpdateInfo{" +
				"status=" + status +
				", url=" + url +
				", version=" + version +
				", format=" + format +
				", checksum=" + checksum +
				", language=" + language +
				", lr=" + region +
				'}';
	}
}
