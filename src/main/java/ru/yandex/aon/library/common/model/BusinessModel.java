/*
 * Holds a business entry as a value with final fields: name, description, optional rating score,
 * rating count, id, photo template and phone list. Equality and hashing go field by field. Name,
 * description and phones are used without null checks, while rating score, business id and photo
 * template may be null. The nested Builder holds only public mutable fields and a fluent setter
 * for the rating count.
 */
package ru.yandex.aon.library.common.model;

import java.util.List;

public final class BusinessModel implements Model {
  public final String name;
  public final String description;
  /**
   * Boxed, so a missing score can be null; equals and hashCode treat two nulls as equal.
   */
  private final Float ratingScore;
  private final int ratingCount;
  private final String businessId;
  public final String photoTemplate;
  private final List<PhoneModel> phones;

  public BusinessModel(String name, String description, Float ratingScore, int ratingCount,
      String businessId, String photoTemplate, List<PhoneModel> phones) {
    this.name = name;
    this.description = description;
    this.ratingScore = ratingScore;
    this.ratingCount = ratingCount;
    this.businessId = businessId;
    this.photoTemplate = photoTemplate;
    this.phones = phones;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BusinessModel other = (BusinessModel) o;
    if (ratingCount != other.ratingCount) {
      return false;
    }
    // Assumes non-null name and description; a null in this object throws NullPointerException
    // here.
    if (!name.equals(other.name)) {
      return false;
    }
    if (!description.equals(other.description)) {
      return false;
    }
    if (ratingScore != null ? !ratingScore.equals(other.ratingScore) : other.ratingScore != null) {
      return false;
    }
    if (businessId != null ? !businessId.equals(other.businessId) : other.businessId != null) {
      return false;
    }
    if (photoTemplate != null ? !photoTemplate.equals(other.photoTemplate) : other.photoTemplate != null) {
      return false;
    }
    return phones.equals(other.phones);
  }

  @Override
  public final int hashCode() {
    // Folds the fields in declaration order with multiplier 31, using 0 for null optional fields;
    // ratingCount is added after the score term and multiplied by 31 again before businessId
    // joins.
    int result = (name.hashCode() * 31 + description.hashCode()) * 31;
    result = ((result + (ratingScore != null ? ratingScore.hashCode() : 0)) * 31 + ratingCount) * 31;
    result = (result + (businessId != null ? businessId.hashCode() : 0)) * 31;
    return (result + (photoTemplate != null ? photoTemplate.hashCode() : 0)) * 31 + phones.hashCode();
  }

  @Override
  public final String toString() {
    return "BusinessModel{name=" + name + ", description=" + description + ", ratingScore=" + ratingScore
        + ", ratingCount=" + ratingCount + ", businessId=" + businessId + ", photoTemplate=" + photoTemplate
        + ", phones=" + phones + "}";
  }

  public static final class Builder {
    public String name;
    public String description;
    public Float ratingScore;
    /**
     * Boxed Integer, so an unset count stays null, unlike the primitive int in BusinessModel.
     */
    public Integer ratingCount;
    public String businessId;
    public String photoTemplate;
    public List<PhoneModel> phones;

    public final Builder ratingCount(int ratingCount) {
      this.ratingCount = ratingCount;
      return this;
    }
  }
}
