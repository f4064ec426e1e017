/*
 * Parcelable metadata entry holding three strings (domain, description and value) and compared by
 * value. The Parcel constructor reads the strings back in the order writeToParcel writes them, so
 * the two must stay in step.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Util;

public final class CustomFrame extends BaseMetadataEntry {
 public static final Creator<CustomFrame> CREATOR = new Creator<CustomFrame>() {

  public CustomFrame createFromParcel(Parcel obj) {
   return new CustomFrame(obj);
  }

  public CustomFrame[] newArray(int i) {
   return new CustomFrame[i];
  }
 };

 public final String description;

 public final String domain;

 public final String value;

 @Override
 public boolean equals(@Nullable Object obj) {
  if (this == obj) {
   return true;
  }
  // Requires the exact class, so an instance of a subclass never equals a CustomFrame.
  if (obj == null || CustomFrame.class != obj.getClass()) {
   return false;
  }
  CustomFrame customFrame = (CustomFrame) obj;
  return Util.areEqual(description, customFrame.description) && Util.areEqual(domain, customFrame.domain) && Util.areEqual(value, customFrame.value);
 }

 @Override
 public int hashCode() {
  int i = 0;
  String DOMAIN = this.domain;
  // Combines the same three fields that equals compares, so equal frames hash equally. With all
  // three fields null the result is (527*31)*31 + 0 = 506447.
  int hashCode = (527 + (DOMAIN != null ? DOMAIN.hashCode() : 0)) * 31;
  String DESCRIPTION = this.description;
  int hashCode2 = (hashCode + (DESCRIPTION != null ? DESCRIPTION.hashCode() : 0)) * 31;
  String VALUE = this.value;
  if (VALUE != null) {
   i = VALUE.hashCode();
  }
  return hashCode2 + i;
 }

 @Override
 public String toString() {
  // Leaves out value, so two frames that differ only in value print the same.
  return this.name + ": domain=" + this.domain + ", description=" + this.description;
 }

 @Override
 public void writeToParcel(Parcel parcel, int i) {
  parcel.writeString(this.domain);
  parcel.writeString(this.description);
  parcel.writeString(this.value);
 }

 public CustomFrame(String str, String str2, String str3) {
  // Every frame passes the same fixed name to the base class, and toString prints that name.
  super("----");
  this.domain = str;
  this.description = str2;
  this.value = str3;
 }

 public CustomFrame(Parcel parcel) {
  super("----");
  // castNonNull performs no check, so a null string written to the Parcel comes back as null.
  this.domain = Util.castNonNull(parcel.readString());
  this.description = Util.castNonNull(parcel.readString());
  this.value = Util.castNonNull(parcel.readString());
 }
}
