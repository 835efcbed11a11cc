// Stand-in for AWS Cognito Sync's DataStorageException (aws-android-sdk-cognito), which is not served.
package com.amazonaws.mobileconnectors.cognito.exceptions;

public class DataStorageException extends RuntimeException {
  public DataStorageException(String message) {
    super(message);
  }
}
