// Part of the stand-in host: tells the mixin library which service this process runs.
package host.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class HostMixinBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "stand-in host"; }
    @Override public String getServiceClassName() { return HostMixinService.class.getName(); }
    @Override public void bootstrap() {}
}
