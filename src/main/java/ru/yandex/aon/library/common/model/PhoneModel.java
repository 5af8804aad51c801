/*
 * Pairs a phone number, which must not be null, with optional info text, and compares, hashes and
 * prints both fields.
 */
package ru.yandex.aon.library.common.model;

public final class PhoneModel {
  private final String number;
  private final String info;

  public PhoneModel(String number, String info) {
    if (number == null) {
      throw new IllegalArgumentException("Null number");
    }
    this.number = number;
    this.info = info;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PhoneModel other = (PhoneModel) o;
    if (!number.equals(other.number)) {
      return false;
    }
    // info may be null, so two models match only when both info values are null or both are equal.
    return info != null ? info.equals(other.info) : other.info == null;
  }

  @Override
  public final int hashCode() {
    return number.hashCode() * 31 + (info != null ? info.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "PhoneModel{number=" + number + ", info=" + info + "}";
  }
}
