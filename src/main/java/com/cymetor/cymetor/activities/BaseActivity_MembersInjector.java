/*
 * Supplies a BaseActivity with its view-model factory: injectMembers pulls one
 * CymetorViewModelFactory from the stored provider and hands it to the activity's
 * injectViewModelFactory method through the static helper. The provider is held, not the factory
 * itself, so each injection asks the provider again.
 */
package com.cymetor.cymetor.activities;

import com.cymetor.cymetor.CymetorViewModel;
import com.cymetor.cymetor.CymetorViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector<VM extends CymetorViewModel> implements MembersInjector<BaseActivity<VM>> {
  private final Provider<CymetorViewModelFactory> viewModelFactoryProvider;

  public BaseActivity_MembersInjector(Provider<CymetorViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Static counterpart of the constructor; VM is inferred at the call site, so one injector type
   * serves a BaseActivity of any view-model type.
   */
  public static <VM extends CymetorViewModel> MembersInjector<BaseActivity<VM>> create(Provider<CymetorViewModelFactory> viewModelFactoryProvider) {
    return new BaseActivity_MembersInjector<VM>(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseActivity<VM> instance) {
    injectInjectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static <VM extends CymetorViewModel> void injectInjectViewModelFactory(
      BaseActivity<VM> instance, CymetorViewModelFactory viewModelFactory) {
    instance.injectViewModelFactory(viewModelFactory);
  }
}
