/*
 * Builds the printing use case when the owning lifecycle reaches ON_CREATE, gives it to the view
 * model and starts printing. The use case is assembled from concrete data stores, each wrapped in
 * its repository. Because the view model outlives activity recreation, the early return keeps a
 * recreated activity from building a second use case and printing again.
 */
package com.epson.tmassistant.presentation.printing

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.epson.tmassistant.data.datastore.printerdata.PrintDataStoreImpl
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.data.datastore.urlschemedata.URLSchemeDataStoreImpl
import com.epson.tmassistant.data.datastore.analyzerdata.PdfAnalyzerDataStoreImpl
import com.epson.tmassistant.data.datastore.analyzerdata.XmlAnalyzerDataStoreImpl
import com.epson.tmassistant.domain.repository.analyzer.PdfAnalyzerRepository
import com.epson.tmassistant.domain.repository.analyzer.XmlAnalyzerRepository
import com.epson.tmassistant.domain.repository.printer.PrintRepository
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.domain.repository.urlscheme.URLSchemeRepository
import com.epson.tmassistant.domain.usecase.PrintingUseCase
import com.epson.tmassistant.domain.usecase.PrintingUseCaseImpl

class PrintingObserver(private val viewModel: PrintingViewModel?) : LifecycleObserver  {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // A use case already present means printing was started for this view model, so nothing is
        // redone.
        if (viewModel?.useCase != null) {
            return
        }
        val puc: PrintingUseCase = PrintingUseCaseImpl(
            URLSchemeRepository(URLSchemeDataStoreImpl()),
            PdfAnalyzerRepository(PdfAnalyzerDataStoreImpl()),
            XmlAnalyzerRepository(XmlAnalyzerDataStoreImpl()),
            PrintRepository(PrintDataStoreImpl()),
            SettingsRepository(SettingsDataStoreImpl()))
        viewModel?.useCase = puc
        // printExec does nothing while useCase is null, so it must come after the assignment.
        viewModel?.printExec()
    }
}
