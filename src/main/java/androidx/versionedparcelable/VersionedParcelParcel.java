/*
 * Implements a field-tagged format over an Android Parcel. Each written field starts with a size
 * int and an id int: b(int) writes placeholders for both, and a() fills in the size once the field
 * ends. Reading with a(int) hops from header to header, from j up to g. When a new header matches,
 * the parcel is left at that field's data. b() makes a nested instance that is bounded by the next
 * header.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

class VersionedParcelParcel extends VersionedParcel {
   /**
    * Id of the field currently being written, or -1 before the first b(int).
    */
   private int i;
   /**
    * Id from the last header read by a(int); it is -1 until one is read.
    */
   private int k;
   private final int g;
   private final Parcel e;
   /**
    * Maps each written field id to the position of its size placeholder, which a() fills in.
    */
   private final SparseIntArray d;
   private final String h;
   /**
    * Read position of the next field header; it starts at f.
    */
   private int j;
   private final int f;

   VersionedParcelParcel(Parcel parcel) {
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
   }

   private VersionedParcelParcel(Parcel parcel, int startPosition, int endPosition, String prefix, ArrayMap first, ArrayMap second, ArrayMap third) {
      super(first, second, third);
      this.d = new SparseIntArray();
      this.i = -1;
      this.j = 0;
      this.k = -1;
      this.e = parcel;
      this.f = startPosition;
      this.g = endPosition;
      this.j = this.f;
      this.h = prefix;
   }

   @Override
   protected VersionedParcel b() {
      Parcel parcel = this.e;
      int readPosition = this.j;
      // The child ends at the next unread header j, or at g when no header has been read yet.
      return new VersionedParcelParcel(parcel, parcel.dataPosition(), readPosition == this.f ? this.g : readPosition, this.h + "  ", this.a, this.b, this.c);
   }

   @Override
   public void a() {
      int fieldId = this.i;
      if (fieldId >= 0) {
         int fieldStart = this.d.get(fieldId);
         int dataPosition = this.e.dataPosition();
         this.e.setDataPosition(fieldStart);
         // The size counts from the start of the header, so it includes the 8 header bytes. A
         // header at 100 followed by one int gives 112 - 100 = 12.
         this.e.writeInt(dataPosition - fieldStart);
         this.e.setDataPosition(dataPosition);
      }

   }

   @Override
   public boolean d() {
      return this.e.readInt() != 0;
   }

   @Override
   public byte[] e() {
      int length = this.e.readInt();
      if (length < 0) {
         return null;
      }
      byte[] bytes = new byte[length];
      this.e.readByteArray(bytes);
      return bytes;
   }

   @Override
   protected CharSequence f() {
      return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
   }

   @Override
   public int g() {
      return this.e.readInt();
   }

   @Override
   public Parcelable h() {
      return this.e.readParcelable(VersionedParcelParcel.class.getClassLoader());
   }

   @Override
   public String i() {
      return this.e.readString();
   }

   @Override
   public boolean a(int fieldId) {
      while(true) {
         if (this.j >= this.g) {
            return this.k == fieldId;
         }

         if (this.k == fieldId) {
            return true;
         }

         // Ids compare as decimal strings, so 10 sorts before 9, and the initial -1 sorts before
         // any non-negative id. The scan stops once the current id sorts after the wanted one.
         if (String.valueOf(this.k).compareTo(String.valueOf(fieldId)) > 0) {
            return false;
         }

         // After the header is read, the parcel sits at that field's data, which is where the
         // caller reads on a match.
         this.e.setDataPosition(this.j);
         int fieldSize = this.e.readInt();
         this.k = this.e.readInt();
         this.j += fieldSize;
      }
   }

   @Override
   public void b(int fieldId) {
      // The previous field is closed first, so its size is filled in before a new field opens.
      this.a();
      this.i = fieldId;
      this.d.put(fieldId, this.e.dataPosition());
      // 0 holds the place of the size until a() replaces it.
      this.c(0);
      this.c(fieldId);
   }

   @Override
   public void a(boolean value) {
      this.e.writeInt(value ? 1 : 0);
   }

   @Override
   public void a(byte[] bytes) {
      if (bytes != null) {
         this.e.writeInt(bytes.length);
         this.e.writeByteArray(bytes);
      } else {
         // -1 marks a null array; e() returns null for any negative length.
         this.e.writeInt(-1);
      }

   }

   @Override
   protected void a(CharSequence sequence) {
      TextUtils.writeToParcel(sequence, this.e, 0);
   }

   @Override
   public void a(Parcelable parcelable) {
      this.e.writeParcelable(parcelable, 0);
   }

   @Override
   public void c(int value) {
      this.e.writeInt(value);
   }

   @Override
   public void a(String value) {
      this.e.writeString(value);
   }
}
