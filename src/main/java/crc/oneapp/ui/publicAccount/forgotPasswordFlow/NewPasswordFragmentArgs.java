/*
 * Carries the two string arguments of the new-password screen, userId and resetCode, in a map, and
 * converts them to and from a Bundle or a SavedStateHandle. Both readers and both writers fill a
 * missing key with a single space. The readers also reject a present but null value with
 * IllegalArgumentException, so values read back through fromBundle or fromSavedStateHandle are
 * never null. The nested Builder assembles a new instance, or copies an existing one and changes
 * single values.
 */
package crc.oneapp.ui.publicAccount.forgotPasswordFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class NewPasswordFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; the getters cast its values back to String.
   */
  private final HashMap arguments = new HashMap();

  private NewPasswordFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private NewPasswordFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries into this instance's own map, so later changes to the builder's
    // map do not reach an args object that is already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NewPasswordFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NewPasswordFragmentArgs __result = new NewPasswordFragmentArgs();
    bundle.setClassLoader(NewPasswordFragmentArgs.class.getClassLoader());
    // Each key has three cases: a present non-null string is kept, a present null throws, and an
    // absent key becomes a single space. For example, an empty bundle yields userId and resetCode
    // both equal to one space.
    if (bundle.containsKey("userId")) {
      String userId;
      userId = bundle.getString("userId");
      if (userId == null) {
        throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("userId", userId);
    } else {
      __result.arguments.put("userId", " ");
    }
    if (bundle.containsKey("resetCode")) {
      String resetCode;
      resetCode = bundle.getString("resetCode");
      if (resetCode == null) {
        throw new IllegalArgumentException("Argument \"resetCode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("resetCode", resetCode);
    } else {
      __result.arguments.put("resetCode", " ");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NewPasswordFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    NewPasswordFragmentArgs __result = new NewPasswordFragmentArgs();
    // Mirrors fromBundle key for key, with the same null check and the same single-space default.
    if (savedStateHandle.contains("userId")) {
      String userId;
      userId = savedStateHandle.get("userId");
      if (userId == null) {
        throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("userId", userId);
    } else {
      __result.arguments.put("userId", " ");
    }
    if (savedStateHandle.contains("resetCode")) {
      String resetCode;
      resetCode = savedStateHandle.get("resetCode");
      if (resetCode == null) {
        throw new IllegalArgumentException("Argument \"resetCode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("resetCode", resetCode);
    } else {
      __result.arguments.put("resetCode", " ");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getUserId() {
    // Instances from fromBundle or fromSavedStateHandle always hold this key. One built from a
    // Builder on which setUserId was never called has no entry, and then this returns null.
    return (String) arguments.get("userId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getResetCode() {
    return (String) arguments.get("resetCode");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // If the key is missing, as with a Builder that never set it, the bundle still gets a single
    // space, so a bundle written here always holds both keys.
    if (arguments.containsKey("userId")) {
      String userId = (String) arguments.get("userId");
      __result.putString("userId", userId);
    } else {
      __result.putString("userId", " ");
    }
    if (arguments.containsKey("resetCode")) {
      String resetCode = (String) arguments.get("resetCode");
      __result.putString("resetCode", resetCode);
    } else {
      __result.putString("resetCode", " ");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("userId")) {
      String userId = (String) arguments.get("userId");
      __result.set("userId", userId);
    } else {
      __result.set("userId", " ");
    }
    if (arguments.containsKey("resetCode")) {
      String resetCode = (String) arguments.get("resetCode");
      __result.set("resetCode", resetCode);
    } else {
      __result.set("resetCode", " ");
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    NewPasswordFragmentArgs that = (NewPasswordFragmentArgs) object;
    // Two instances are equal only if each key is present in both or absent in both and the values
    // match, with two nulls counting as a match.
    if (arguments.containsKey("userId") != that.arguments.containsKey("userId")) {
      return false;
    }
    if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) {
      return false;
    }
    if (arguments.containsKey("resetCode") != that.arguments.containsKey("resetCode")) {
      return false;
    }
    if (getResetCode() != null ? !getResetCode().equals(that.getResetCode()) : that.getResetCode() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the two values with the factor 31, counting null as 0. Starting from 1, a userId hash
    // u and a resetCode hash r give 31 * (31 + u) + r.
    result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
    result = 31 * result + (getResetCode() != null ? getResetCode().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NewPasswordFragmentArgs{"
        + "userId=" + getUserId()
        + ", resetCode=" + getResetCode()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(NewPasswordFragmentArgs original) {
      // Copies the original's entries, so setters on this builder leave the original unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public NewPasswordFragmentArgs build() {
      NewPasswordFragmentArgs result = new NewPasswordFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setUserId(@NonNull String userId) {
      // The annotation alone does not stop a Java caller from passing null, so this explicit check
      // throws instead of storing the null.
      if (userId == null) {
        throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userId", userId);
      return this;
    }

    @NonNull
    public Builder setResetCode(@NonNull String resetCode) {
      if (resetCode == null) {
        throw new IllegalArgumentException("Argument \"resetCode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("resetCode", resetCode);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUserId() {
      return (String) arguments.get("userId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getResetCode() {
      return (String) arguments.get("resetCode");
    }
  }
}
