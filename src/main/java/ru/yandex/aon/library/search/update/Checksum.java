package ru.yandex.aon.library.search.update;

/**
 * Модель контрольных сумм проверочных файлов в обновлениях.
 */
public final class Checksum {
	private final long geo;
	private final long ugc;
	private final long verdicts;

	private Checksum(long geo, long ugc, long verdicts) {
		this.geo = geo;
		this.ugc = ugc;
		this.verdicts = verdicts;
	}

	public static Checksum create(long geo, long ugc, long verdicts) {
		return new Checksum(geo, ugc, verdicts);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		// Each field is compared only when both sides are non-zero. create(5, 0, 0) equals
		// create(5, 7, 9), but create(5, 7, 9) differs from create(5, 8, 9).
		Checksum checksum = (Checksum) o;

		// a zero value matches any value
		if (geo != 0 && checksum.geo != 0 && geo != checksum.geo) {
			return false;
		}
		if (ugc != 0 && checksum.ugc != 0 && ugc != checksum.ugc) {
			return false;
		}
		if (verdicts != 0 && checksum.verdicts != 0 && verdicts != checksum.verdicts) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// A zero field matches any value in equals(), so create(0, 0, 0) equals every checksum
		// and equal objects must share a hash code; the hash therefore cannot depend on fields.
		return 0;
	}

	@Override
	public String toString() {
		return "Checksum{" +
				"geo=" + geo +
				", ugc=" + ugc +
				", verdicts=" + verdicts +
				'}';
	}
}
