// Stand-in for the host platform SDK: hands out the host modules; here a registry the runner fills.
package com.galtefen.vdoc.sdk;

import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.IForumModule;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;
import com.galtefen.vdoc.sdk.modules.IModule;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.modules.IProjectModule;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class Modules {
	private static final Map<Class<? extends IModule>, Supplier<? extends IModule>> FACTORIES = new ConcurrentHashMap<>();

	private Modules() {
	}

	public static <T extends IModule> void register(Class<T> type, Supplier<? extends T> factory) {
		FACTORIES.put(type, factory);
	}

	private static <T extends IModule> T get(Class<T> type) {
		Supplier<? extends IModule> factory = FACTORIES.get(type);
		return factory == null ? null : type.cast(factory.get());
	}

	public static IPortalModule getPortalModule() {
		return get(IPortalModule.class);
	}

	public static IWorkflowModule getWorkflowModule() {
		return get(IWorkflowModule.class);
	}

	public static IDirectoryModule getDirectoryModule() {
		return get(IDirectoryModule.class);
	}

	public static IProjectModule getProjectModule() {
		return get(IProjectModule.class);
	}

	public static ILibraryModule getLibraryModule() {
		return get(ILibraryModule.class);
	}

	public static ISiteModule getSiteModule() {
		return get(ISiteModule.class);
	}

	public static IForumModule getForumModule() {
		return get(IForumModule.class);
	}

	public static void releaseModule(IModule module) {
	}
}
