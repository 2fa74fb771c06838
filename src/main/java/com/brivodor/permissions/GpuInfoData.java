package com.brivodor.permissions;

public class GpuInfoData {
    // Convenience: true if the Vulkan API version is equal to or greater than the given one.
    public boolean vulkanApiVersionEGreater(int major, int minor, int patch) {
        // Compares major, then minor, then patch: a higher major or minor wins without checking
        // lower parts, so 1.2.0 meets a request for 1.1.5.
        return (vulkanApiMajorVersion > major
                || ((vulkanApiMajorVersion == major)
                && (
                vulkanApiMinorVersion > minor
                        || ((vulkanApiMinorVersion == minor)
                        && (
                        vulkanApiPatchVersion >= patch
                )))));
    }

    // Filled in by native code.
    String gpuName;
    long gpuId;
    long gpuVendorId;
    int vulkanApiPatchVersion;
    int vulkanApiMinorVersion;
    int vulkanApiMajorVersion;
    long vulkanDriverVersion;
}
