/* Stand-in for Forge's DeferredRegister (net.minecraftforge.registries.DeferredRegister), not served
 * here: entries are created and registered when the mod bus posts RegisterEvent for the registry. */
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modId;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modId) { this.registry = registry; this.modId = modId; }

    public static <B> DeferredRegister<B> create(ForgeRegistry<B> registry, String modId) { return new DeferredRegister<>(registry, modId); }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modId, name));
        // Unlike Forge, a repeated name is not refused here; the duplicate only fails later, when
        // the registry throws during RegisterEvent.
        entries.put((RegistryObject<T>) ro, supplier);
        return ro;
    }

    public void register(IEventBus modBus) { modBus.addListener(this::addEntries); }

    private void addEntries(RegisterEvent event) {
        if (event.getForgeRegistry() != registry) return;
        entries.forEach((ro, supplier) -> {
            T value = supplier.get();
            registry.register(ro.getId(), value);
            ro.bind(value);
        });
    }
}
