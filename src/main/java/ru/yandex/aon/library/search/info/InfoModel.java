/*
 * Immutable record of what is displayed for one phone number: title, description, photo template,
 * qdata, a Type category, a feedback flag, the update time and an optional question dialog.
 * Instances come from the nested Builder or from a Parcel through CREATOR. newBuilder fills in
 * defaults, and build checks the required fields. writeToParcel and the Parcel constructor must
 * keep the same field order. equals and hashCode compare every field except lastUpdate.
 */
package ru.yandex.aon.library.search.info;

import android.os.Parcel;
import android.os.Parcelable;

import ru.yandex.aon.library.common.model.Model;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.dialog.BinaryQuestionDialog;

/**
 * Data class object containing displaying info about phone number
 */
public class InfoModel implements Parcelable, Model {
	
	/**
	 * Type of phone number
	 */
	public enum Type {
		/**
		 * Unknown type of phone number
		 */
		UNKNOWN,
		/**
		 * Company
		 */
		ORGANIZATION,
		UGC,
		SPAM,
		/**
		 * From user's contacts
		 */
		CONTACT
	}

	/**
	 * Recreates instances by delegating to the Parcel constructor, so the Parcel must hold its
	 * data in the order writeToParcel uses.
	 */
	public static final Parcelable.Creator<InfoModel> CREATOR = new Parcelable.Creator<InfoModel>() {
		@Override
		public final InfoModel createFromParcel(Parcel parcel) {
			return new InfoModel(parcel);
		}

		@Override
		public final InfoModel[] newArray(int size) {
			return new InfoModel[size];
		}
	};

	public final PhoneNumber phoneNumber;

	public final String title;

	public final String description;

	public final String photoTemplate;

	public final String qdata;

	public final Type type;

	/**
	 * Whether feedback is requested for this info
	 */
	public final boolean needFeedback;

	/**
	 * The timestamp of the last update of info record, in milliseconds
	 */
	public final long lastUpdate;

	public final BinaryQuestionDialog questionDialog;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; swapping any two reads would
	 * shift every later value.
	 */
	protected InfoModel(Parcel parcel) {
		phoneNumber = (PhoneNumber) parcel.readParcelable(PhoneNumber.class.getClassLoader());
		title = parcel.readString();
		description = parcel.readString();
		photoTemplate = parcel.readString();
		qdata = parcel.readString();
		int typeOrdinal = parcel.readInt();
		// -1 marks a missing type
		type = typeOrdinal == -1 ? null : Type.values()[typeOrdinal];
		needFeedback = parcel.readByte() != 0;
		lastUpdate = parcel.readLong();
		questionDialog = (BinaryQuestionDialog) parcel.readParcelable(BinaryQuestionDialog.class.getClassLoader());
	}

	InfoModel(PhoneNumber phoneNumber, String title, String description, String photoTemplate, String qdata,
			Type type, boolean needFeedback, long lastUpdate, BinaryQuestionDialog questionDialog) {
		// phoneNumber is required because equals and hashCode dereference it without a null check;
		// every other field may be null.
		if (phoneNumber == null) {
			throw new IllegalArgumentException("Null phoneNumber");
		}
		this.phoneNumber = phoneNumber;
		this.title = title;
		this.description = description;
		this.photoTemplate = photoTemplate;
		this.qdata = qdata;
		this.type = type;
		this.needFeedback = needFeedback;
		this.lastUpdate = lastUpdate;
		this.questionDialog = questionDialog;
	}
	
	/**
	 * Defaults needFeedback to false, lastUpdate to the current time in milliseconds and type to
	 * UNKNOWN, so only phoneNumber must be set before build succeeds.
	 */
	public static Builder newBuilder() {
		Builder builder = new Builder()
			.setNeedFeedback(false)
			.setLastUpdate(System.currentTimeMillis());
		builder.type = Type.UNKNOWN;
		return builder;
	}

	/**
	 * Copies every field, including lastUpdate, but resets needFeedback to false, so a rebuilt
	 * copy does not request feedback unless it is set again.
	 */
	public final Builder toBuilder() {
		return new Builder(this)
			.setNeedFeedback(false);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		InfoModel that = (InfoModel) o;

		// lastUpdate is not compared, so two records that differ only in their timestamp are
		// equal; hashCode also leaves it out, which keeps the two methods consistent.
		if (needFeedback != that.needFeedback) {
			return false;
		}
		if (!phoneNumber.equals(that.phoneNumber)) {
			return false;
		}
		if (title != null ? !title.equals(that.title) : that.title != null) {
			return false;
		}
		if (description != null ? !description.equals(that.description) : that.description != null) {
			return false;
		}
		if (photoTemplate != null ? !photoTemplate.equals(that.photoTemplate) : that.photoTemplate != null) {
			return false;
		}
		if (qdata != null ? !qdata.equals(that.qdata) : that.qdata != null) {
			return false;
		}
		if (type != that.type) {
			return false;
		}
		return questionDialog != null ? questionDialog.equals(that.questionDialog) : that.questionDialog == null;
	}

	@Override
	public int hashCode() {
		int result = phoneNumber.hashCode();
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (photoTemplate != null ? photoTemplate.hashCode() : 0);
		result = 31 * result + (qdata != null ? qdata.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (needFeedback ? 1 : 0);
		result = 31 * result + (questionDialog != null ? questionDialog.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "InfoModel{phoneNumber=" + phoneNumber + ", title=" + title + ", description=" + description
				+ ", photoTemplate=" + photoTemplate + ", qdata=" + qdata + ", type=" + type
				+ ", needFeedback=" + needFeedback + ", lastUpdate=" + lastUpdate
				+ ", questionDialog=" + questionDialog + "}";
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeParcelable(phoneNumber, flags);
		parcel.writeString(title);
		parcel.writeString(description);
		parcel.writeString(photoTemplate);
		parcel.writeString(qdata);
		// Stores the Type by its ordinal, or -1 when it is null; reading looks the ordinal up in
		// Type.values(), so reordering the enum constants would decode earlier parcels as other
		// types.
		parcel.writeInt(type == null ? -1 : type.ordinal());
		parcel.writeByte(needFeedback ? (byte) 1 : (byte) 0);
		parcel.writeLong(lastUpdate);
		parcel.writeParcelable(questionDialog, flags);
	}

	/**
	 * Builds an instance of {@link InfoModel}
	 */
	public static final class Builder {
		public PhoneNumber phoneNumber;

		public String title;

		public String description;

		public String photoTemplate;

		public String qdata;

		public Type type;

		/**
		 * Boxed so that build can tell an unset value from false or zero; unlike the public
		 * fields, these two are set only through their setters or the copying constructor.
		 */
		private Boolean needFeedback;

		private Long lastUpdate;

		public BinaryQuestionDialog questionDialog;

		/**
		 * Leaves every field unset; newBuilder fills in the defaults.
		 */
		Builder() {
		}

		Builder(InfoModel source) {
			phoneNumber = source.phoneNumber;
			title = source.title;
			description = source.description;
			photoTemplate = source.photoTemplate;
			qdata = source.qdata;
			type = source.type;
			needFeedback = source.needFeedback;
			lastUpdate = source.lastUpdate;
			questionDialog = source.questionDialog;
		}

		public final Builder setLastUpdate(long lastUpdate) {
			this.lastUpdate = lastUpdate;
			return this;
		}

		public final Builder setNeedFeedback(boolean needFeedback) {
			this.needFeedback = needFeedback;
			return this;
		}

		/**
		 * Collects all missing required names before throwing, so a bare Builder() fails with
		 * "Missing required properties: phoneNumber type needFeedback lastUpdate"; title,
		 * description, photoTemplate, qdata and questionDialog may stay null.
		 */
		public final InfoModel build() {
			String missing = "";
			if (phoneNumber == null) {
				missing = missing + " phoneNumber";
			}
			if (type == null) {
				missing = missing + " type";
			}
			if (needFeedback == null) {
				missing = missing + " needFeedback";
			}
			if (lastUpdate == null) {
				missing = missing + " lastUpdate";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			return new InfoModel(phoneNumber, title, description, photoTemplate, qdata, type,
					needFeedback.booleanValue(), lastUpdate.longValue(), questionDialog);
		}
	}


}
