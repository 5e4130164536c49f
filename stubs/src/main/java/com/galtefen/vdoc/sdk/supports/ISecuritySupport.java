// Stand-in for the host platform SDK: marker of an element whose access a security controller checks.
package com.galtefen.vdoc.sdk.supports;

public interface ISecuritySupport {
}
